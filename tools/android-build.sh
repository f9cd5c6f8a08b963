#!/usr/bin/env bash
# Build step run by Maven in generate-sources: puts the classes of the unpacked AARs on the class
# path, fixes the three things in their res/ that Debian's aapt 1 rejects, and links the app's and
# every library's resources into R classes and the resource package that Robolectric loads.
# Usage: tools/android-build.sh <project dir> <build dir>
set -euo pipefail
base=$1 target=$2
aars=$target/aars fixed=$target/aar-res gen=$target/generated-sources/r
rm -rf "$aars" "$fixed" "$gen" && mkdir -p "$aars" "$fixed" "$gen" "$target/classes" "$target/test-libs"
# the AARs that come with Robolectric: their classes go on the test class path only
for name in monitor espresso-idling-resource; do
  unzip -qo -p "$target/aar-files/$name.aar" classes.jar > "$target/test-libs/$name.jar"
done
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  [ -f "$target/test-libs/$name.jar" ] || unzip -qo "$aar" -d "$aars/$name"
done
res_args=() packages=()
for dir in "$aars"/*/; do
  name=$(basename "$dir")
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
  done
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
  if [ -d "$dir/res" ]; then
    cp -r "$dir/res" "$fixed/$name"
    find "$fixed/$name" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$fixed/$name" -name '*.xml' ! -path '*/values*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$fixed/$name")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" --extra-packages "$extra" \
  -F "$target/app.ap_"
