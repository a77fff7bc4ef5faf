#!/usr/bin/env bash
# Builds the app's resources with aapt for the tests, after Maven has copied the aars to target/aar:
# unpacks the aars' classes into target/classes, turns their aapt2-only resource forms into aapt's,
# packs the resources, checks aapt's ids against the committed R.java and tells Robolectric where
# the resources are.
set -euo pipefail
cd "$(dirname "$0")"
out=$PWD/target
rm -rf "$out/aar-res" "$out/r"
mkdir -p "$out/aar-res" "$out/classes" "$out/r" "$out/test-classes/com/android/tools"
res=()
pkgs=()
for aar in "$out"/aar/*.aar; do
    d=$out/aar-res/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out/classes"
    done
    if [ -d "$d/res" ]; then
        rm -rf "$d"/res/*-v3[1-9]
        find "$d/res" -path '*/values*/*.xml' -exec sed -i \
            -e 's|<id name=|<item type="id" name=|g' \
            -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
            -e '/<attr name="android:lStar"\/>/d' \
            -e 's|<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>|<item name="\1" type="dimen">\2</item>|' {} +
        find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
        res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    fi
done

# aapt has no <macro>: put each macro's value where it is used.
macros=$(grep -rh '<macro name=' "$out/aar-res" | sed 's,.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*,s|@macro/\1"|\2"|g;s|@macro/\1<|\2<|g,' || true)
if [ -n "$macros" ]; then
    grep -rl '<macro\|@macro/' "$out/aar-res" | xargs sed -i -e "$macros" -e '/<macro name=/d'
fi

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_" -J "$out/r" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

# Every resource that aapt and the committed R.java both name must have the same value.
values() {
    sed -n 's/.*class \([a-z]*\) .*/\1/p; s/.* int \([A-Za-z0-9_]*\) *= *\(0x[0-9a-f]*\);.*/\1 \2/p' "$1" |
        awk 'NF == 1 { t = $1; next } { print t "." $1, $2 }' | sort
}
app=src/main/java/ru/lorbetia/j2meloader/R.java
differ=$(join <(values "$app") <(values "$out/r/ru/lorbetia/j2meloader/R.java") | awk '$2 != $3')
if [ -n "$differ" ]; then
    echo "aapt gave other values than R.java:" >&2
    echo "$differ" >&2
    exit 1
fi
rm -r "$out/r/ru"

# androidx.core reads android:lStar, which the framework's resources lack, from its own attr.
sed -i 's/ int ColorStateListItem_lStar = \([0-9]*\);/&\n        public static final int ColorStateListItem_android_lStar = \1;/' \
    "$out/r/androidx/core/R.java"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=ru.lorbetia.j2meloader
EOF
