#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the aars, jetifies the support-library
# ones, compiles the resources with aapt into R.java and target/resources.ap_, and writes the
# config that tells Robolectric where the manifest and the resources are.
set -euo pipefail
jetifier_classpath="$1"
target="$PWD/target"
rm -rf "$target/aar/x" "$target/aar/jetified" "$target/assets"
mkdir -p "$target/aar/x" "$target/aar/jetified" "$target/assets" "$target/classes" \
    "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=()
packages=()
unpack() { # aar, classes folder
    local aar="$1" name dir
    name=$(basename "$aar" .aar)
    case "$name" in
        recyclerviewheader2-*|OneSignal-*)
            java -cp "$jetifier_classpath" build/Jetify.java "$aar" "$target/aar/jetified/$name.aar" >/dev/null
            aar="$target/aar/jetified/$name.aar" ;;
    esac
    dir="$target/aar/x/$name"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2" -x "META-INF/*" 2>/dev/null || true
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x "META-INF/*" 2>/dev/null || true
    done
    if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." "$target/assets/"; fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 cannot read some aapt2-era library resources
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
        find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
    return 0
}

for aar in "$target"/aar/main/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aar/test/*.aar; do
    [ -f "$target/aar/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done
cp -r src/main/assets/. "$target/assets/"

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res_args[@]}" \
    -A "$target/assets" -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.cydalia.youthopportunities
PROPS
