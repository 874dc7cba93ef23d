#!/usr/bin/env bash
# Unzips the androidx AARs that Maven copied to target/aars, puts their classes into target/classes
# (those only the tests use, from target/test-aars, into target/test-classes), and has Debian's aapt
# make R (for the app and each AAR package) and the resource apk.
set -e
res=(-S src/main/res)
pkgs=()
mkdir -p target/classes target/test-classes target/generated-sources/r
for aar in target/test-aars/*.aar; do
  if [ ! -e "target/aars/${aar##*/}" ]; then
    unzip -p "$aar" classes.jar > target/test-classes.jar
    unzip -qo target/test-classes.jar -d target/test-classes -x 'META-INF/*'
  fi
done
for aar in target/aars/*.aar; do
  dir=${aar%.aar}
  unzip -qo "$aar" -d "$dir"
  unzip -qo "$dir/classes.jar" -d target/classes -x 'META-INF/*'
  if [ -d "$dir/res" ]; then
    # aapt 1 knows no <id name="x"/> among values
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's|<id name=\("[^"]*"\)[^/]*/>|<item type="id" name=\1/>|g' {} +
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J target/generated-sources/r -F target/resources.ap_
