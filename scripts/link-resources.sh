#!/bin/bash
# Run by Maven. Unpacks the AARs that Maven copied into target/aar-files: their classes go into
# target/classes, since Maven puts no AAR on a class path. Then builds the Android resources with
# Debian's aapt2: compiles src/main/res and the AARs' res/, links them against framework-res.apk
# into target/resources.ap_, generates the R classes into target/generated-sources/r and writes
# Robolectric's test_config.properties.
# With the argument "test", only unpacks the test AARs (target/aar-test-files) into
# target/test-classes.
set -euo pipefail
cd "$(dirname "$0")/.."

unpack_classes() { # AAR files, destination of their classes
    local dest=$1 aar
    shift
    mkdir -p "$dest"
    for aar in "$@"; do
        local dir=target/aar/$(basename "$aar" .aar)
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -q "$aar" -d "$dir"
        # unzip's status 11: the jar holds nothing outside META-INF
        unzip -qq -o "$dir/classes.jar" -x 'META-INF/*' -d "$dest" 2>/dev/null || [ $? -eq 11 ]
    done
}

if [ "${1:-}" = test ]; then
    unpack_classes target/test-classes target/aar-test-files/*.aar
    exit 0
fi
unpack_classes target/classes target/aar-files/*.aar

out=target/aapt
rm -rf "$out" target/generated-sources/r target/generated-test-resources/aapt
mkdir -p "$out" target/generated-sources/r target/generated-test-resources/aapt/com/android/tools

# Stable ids: every name of the three committed R classes keeps its numeric id in the app's R, and
# HomeFragment's literal "drawable://2131165302" is its banner placeholder.
{
    awk '/static final class/ { type = $5 }
         type != "styleable" && $4 == "int" && $6 == "=" { sub(";", "", $7); printf "com.brinevik.mbank.app:%s/%s = 0x%08x\n", type, $5, $7 }' \
        src/main/java/com/brinevik/basic/R.java \
        src/main/java/com/brinevik/common/zxing/R.java \
        src/main/java/me/dorvarel/fimageselectorlibrary/R.java
    echo "com.brinevik.mbank.app:drawable/default_banner = 0x7f070076"
} | sort -u > "$out/stable-ids.txt"

aapt2 compile --dir src/main/res -o "$out/app.zip"
libs=()
packages=()
for dir in target/aar/*/; do
    if [ -d "$dir/res" ]; then
        name=$(basename "$dir")
        aapt2 compile --dir "$dir/res" -o "$out/$name.zip"
        libs+=(-R "$out/$name.zip")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt2 link -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml \
    --stable-ids "$out/stable-ids.txt" \
    --auto-add-overlay "${libs[@]}" \
    ${extra:+--extra-packages "$extra"} \
    $( [ -d src/main/assets ] && echo -A src/main/assets ) \
    --java target/generated-sources/r \
    -o target/resources.ap_ \
    "$out/app.zip"

cat > target/generated-test-resources/aapt/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.brinevik.mbank.app
PROPS
