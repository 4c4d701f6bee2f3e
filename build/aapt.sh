#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class paths, res into the aapt run) and runs aapt:
# R.java for the app and each AAR package, and target/app.apk, the resource apk Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=target
rm -rf $t/aar-x $t/generated-sources/r
mkdir -p $t/aar-x $t/classes $t/aar-test-classes $t/generated-sources/r
res=() packages=()
unpack() { # aar-folder class-folder
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        x=$t/aar-x/$(basename "$aar" .aar)
        mkdir -p "$x" && (cd "$x" && jar xf "$root/$aar")
        for j in "$x"/classes.jar "$x"/libs/*.jar; do
            if [ -e "$j" ]; then (cd "$2" && jar xf "$root/$j"); fi
        done
        rm -rf "$2/META-INF"
        if [ -d "$x/res" ] && [ -s "$x/R.txt" ]; then
            res+=(-S "$x/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
        fi
    done
}
unpack $t/aar $t/classes
unpack $t/aar-test $t/aar-test-classes
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r ${extra:+--extra-packages "$extra"} -F $t/app.apk
# The app keeps its own Manifest class.
rm -f $t/generated-sources/r/com/alretor/timeforstarwars/Manifest.java
