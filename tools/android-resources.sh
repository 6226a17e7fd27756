#!/usr/bin/env bash
# Build step (generate-sources): joins the support library's AARs to the build and makes R and the
# resource table. Each AAR's classes.jar is unpacked into target/classes (androidx.test's into
# target/test-classes, which Robolectric needs); each AAR's res/ and package go to one aapt call that
# writes R (target/generated-sources/r) and target/resources.ap_ (with src/main/assets), which
# Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res=()
pkgs=()
for aar in "$T"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar-x/$name"
    unzip -q -o "$aar" -d "$dir"
    case "$name" in
        androidx.test*) out="$T/test-classes" ;;
        *) out="$T/classes" ;;
    esac
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$out"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=()
if [ ${#pkgs[@]} -gt 0 ]; then
    extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
fi
# the app's assets go into the table too: Robolectric reads them from there
assets=()
if [ -d src/main/assets ]; then
    assets=(-A src/main/assets)
fi
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${extra[@]}" "${assets[@]}" \
    -I "$FRAMEWORK" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
