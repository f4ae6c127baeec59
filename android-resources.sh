#!/usr/bin/env bash
# Android build step run by Maven in generate-sources (see pom.xml):
# unpacks the AARs that copy-dependencies put in target/aar onto the class path, runs Debian's aapt
# over the app's, the stand-ins' and the libraries' resources and assets (R classes and target/app.ap_;
# the app's and the libraries' assets are merged into target/assets), and
# writes the test config that tells Robolectric where the manifest, resources and assets are.
set -euo pipefail
cd "$(dirname "$0")"
top=$(pwd)
target=${1:-$top/target}
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=(-S src/main/res -S stubs/res)
packages=()
assets=$target/assets
rm -rf "$assets" && mkdir -p "$assets"
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'
        done
        touch "$dir"
    fi
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$assets"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$package" ] && packages+=("$package")
done

cp -r src/main/assets/. "$assets"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$extra" \
    -A "$assets" -F "$target/app.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_merged_assets=$assets
android_custom_package=com.cyvelio.android
EOF
