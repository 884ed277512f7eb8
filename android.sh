#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of the AARs in target/aar on the class path
# and has aapt write R.java (the app's and each library's) and the resource apk that Robolectric reads.
set -eu
cd "$(dirname "$0")"
res=()
packages=()
for aar in target/aar/*/*.aar; do
  dir=target/aar-unpacked/$(basename "$aar" .aar)
  classes=target/classes
  [ "$(basename "$(dirname "$aar")")" = test ] && classes=target/test-classes
  mkdir -p "$dir" "$classes"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$classes" >/dev/null 2>&1
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
