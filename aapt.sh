#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes into target/classes
# (those that only the tests use into target/test-classes), then compiles the app's and every AAR's
# resources with Debian's aapt2 and links them against Debian's framework-res into
# target/pedometer.ap_ (the resource package Robolectric loads) and R.java.
set -e
cd "$(dirname "$0")"
flat=target/res-flat
rm -rf "$flat" target/generated-sources/r
mkdir -p "$flat" target/generated-sources/r target/classes target/test-classes
overlays=()
packages=()
for file in target/aars/*.aar; do
    name=$(basename "$file" .aar)
    aar=target/aars/$name
    rm -rf "$aar"
    mkdir -p "$aar"
    (cd "$aar" && jar xf "../$name.aar")
    classes=target/classes
    case "$name" in monitor|espresso-idling-resource) classes=target/test-classes ;; esac
    (cd "$classes" && jar xf "../aars/$name/classes.jar")
    [ "$classes" = target/classes ] || continue
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        aapt2 compile --dir "$aar/res" -o "$flat/$name.zip"
        overlays+=(-R "$flat/$name.zip")
    fi
done
rm -rf target/classes/META-INF
aapt2 compile --dir src/main/res -o "$flat/app.zip"
aapt2 link -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -A src/main/assets --java target/generated-sources/r \
    -o target/pedometer.ap_ "${overlays[@]}" -R "$flat/app.zip"
