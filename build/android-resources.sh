#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs' classes onto the class path, links the app's
# and the AARs' resources with Debian's aapt into R.java and a resource apk, and writes the
# config Robolectric reads to find them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r" "$T/generated-res"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/generated-res/values"

res_dirs=()
packages=()
unpack() { # aar-list-file classes-dir
    local aar name dir
    [ -s "$1" ] || return 0
    for aar in $(tr ':' '\n' < "$1"); do
        [ -f "$aar" ] || continue
        name=$(echo "$aar" | sed 's|.*/repository/||; s|/|_|g')
        dir=$T/aar/$name
        [ -d "$dir" ] && continue
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
        for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"; done
        if [ "$2" = "$T/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            # Debian's aapt (Android 10) reads aapt2's resource sources after these rewrites
            find "$dir/res" -name '*.xml' -exec sed -i -E \
                -e 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' \
                -e 's|(<attr name="android:[^"]*")\s+format="[^"]*"|\1|g' \
                -e 's|<attr format="[^"]*" (name="android:[^"]*")|<attr \1|g' {} +
            res_dirs+=("$dir/res")
        fi
        if [ "$2" = "$T/classes" ] && [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
}
unpack "$T/aars.txt" "$T/classes"
unpack "$T/test-aars.txt" "$T/test-classes"

# one values file declaring every id that a library resource creates with @+id
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    [ ${#res_dirs[@]} -gt 0 ] && grep -rhoE '@\+id/[A-Za-z0-9_]+' "${res_dirs[@]}" | sed 's|@+id/||' | sort -u |
        sed 's|.*|    <item type="id" name="&"/>|'
    echo '</resources>'
} > "$T/generated-res/values/aar_ids.xml"

args=(-S src/main/res -S "$T/generated-res")
for d in "${res_dirs[@]}"; do args+=(-S "$d"); done
extra=$(printf '%s\n' "${packages[@]}" | grep -v '^com.galvodex.instacity$' | sort -u | paste -sd:)
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${args[@]}" -A src/main/assets -I "$FRAMEWORK" \
    ${extra:+--extra-packages "$extra"} -J "$T/generated-sources/r" -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.galvodex.instacity
EOF
