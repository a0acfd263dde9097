#!/bin/sh
# Unpacks each AAR that Maven copied to target/aar (its classes.jar, manifest and resources), then
# has aapt make R for the app and for every AAR that has resources, and package all resources for
# Robolectric into target/resources.ap_.
set -e
cd target/aar
rm -rf ../aar-res
mkdir -p ../aar-res ../generated-sources/r
S=
P=
for f in *.aar; do
    unzip -q -o -p "$f" classes.jar > "$f.jar"
    d=../aar-res/${f%.aar}
    mkdir -p "$d"
    unzip -q -o "$f" AndroidManifest.xml 'res/*' -d "$d" 2>/dev/null || true
    if [ -d "$d/res" ]; then
        S="$S -S $d/res"
        P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay -J ../generated-sources/r -M ../../src/main/AndroidManifest.xml \
    -S ../../src/main/res $S -A ../../src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "${P#:}" -F ../resources.ap_
