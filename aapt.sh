#!/usr/bin/env bash
# Links src/main/res with the resources of every unpacked AAR and writes R classes and resources.ap_.
# $1: folder of unpacked AARs; $2: the build directory.
set -e
aar=$1; out=$2; args=(); pkgs=()
for d in "$aar"/*/; do
  [ -d "$d/res" ] || continue
  args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${args[@]}" \
  --extra-packages "$extra" -A src/main/assets -J "$out/generated-sources/r" -F "$out/resources.ap_"
