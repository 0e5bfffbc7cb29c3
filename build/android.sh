#!/usr/bin/env bash
# Puts the AARs that Maven copied to target/aars on the class path (Maven has no AAR unpacker) and
# links the app's resources with theirs through Debian's aapt into R.java and target/resources.ap_.
# Usage: bash build/android.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=() packages=()
for aar in "$t"/aars/test/*.aar; do
  name=$(basename "$aar" .aar)
  into="$t/test-classes"
  [ -f "$t/aars/main/$name.aar" ] && into="$t/classes"
  dir="$t/aar/$name"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$into" -x 'META-INF/*'
  done
  if [ "$into" = "$t/classes" ]; then
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$1" -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"
