#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AAR libraries' classes into target/classes, makes
# the R classes and target/resources.ap_ with aapt, and points Robolectric at the manifest and them.
set -euo pipefail
cd "$(dirname "$0")"
out=target
rm -rf "$out/aar-unpacked"
mkdir -p "$out/aar-unpacked" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=()
packages=()
for aar in "$out"/aar/*.aar; do
    dir="$out/aar-unpacked/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out/classes"; fi
    done
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$out/generated-sources/r" -F "$out/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$out/resources.ap_" \
    > "$out/test-classes/com/android/tools/test_config.properties"
