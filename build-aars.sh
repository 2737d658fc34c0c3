#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies left in target/aar,
# puts their classes on the class paths, and has aapt make R for the app and every AAR package,
# with the resources apk that Robolectric loads. $1 is the framework-res.apk to link against.
set -euo pipefail
cd "$(dirname "$0")/target"
framework_res="$1"
mkdir -p classes test-classes generated-sources/r
res_dirs=()
packages=()
for aar in aar/main/*.aar aar/test/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    out=classes
    [[ "$aar" == aar/test/* ]] && out=test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    if [ -d "$dir/res" ] && [ "$out" = classes ]; then
        # aapt 1 does not read <id name="x"/> in values.
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res_dirs+=(-S "$dir/res")
        packages+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I "$framework_res" \
    -S ../src/main/res "${res_dirs[@]}" --extra-packages "$extra" \
    -J generated-sources/r -F resources.ap_
