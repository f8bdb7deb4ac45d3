#!/usr/bin/env bash
# Build step run by Maven (generate-sources): gathers the sources to compile, unpacks the AARs
# onto the class path, links the resources with aapt (R classes and resources.ap_) and writes
# Robolectric's test_config.properties.
# Argument: the build directory.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

# 1. Sources: src/main/java and stubs/src/main/java
rm -rf "$target/sources"; mkdir -p "$target/sources"
cp -rp "$base/src/main/java/." "$target/sources/"
[ -d "$base/stubs/src/main/java" ] && cp -rp "$base/stubs/src/main/java/." "$target/sources/"

# 2. AARs: classes.jar and libs/*.jar into the classes folder; res/ copied for aapt
aars="$target/aars"; mkdir -p "$aars" "$target/classes"
res_args=(); packages=()
for aar in $(tr ':' ' ' < "$target/aars.txt"); do
  name=$(basename "$aar" .aar)
  dir="$aars/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$dir/classes"
    done
    if [ -d "$dir/res" ]; then
      # Debian's aapt (API 29) is stricter than Gradle's: three rewrites on the unpacked copy
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
      find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.done"
  fi
  [ -d "$dir/classes" ] && cp -rp "$dir/classes/." "$target/classes/"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# 3. aapt: R classes for the classroom package and every AAR package, and the resource APK
gen="$target/generated-sources/aapt"; rm -rf "$gen"; mkdir -p "$gen"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I "$framework" -J "$gen" -F "$target/resources.ap_" \
  --custom-package com.lorlavio.liveroom --extra-packages "$extra"

# 4. Robolectric reads the manifest and the resource APK from here
mkdir -p "$target/test-config/com/android/tools"
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.fenlarix.connect
PROPS
