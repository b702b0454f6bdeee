#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks every AAR listed in target/aars.txt (their classes go
# into target/classes), links the app's and the AARs' resources with aapt v1 into
# target/resources.ap_, writes the libraries' R files, checks that the ids aapt gives the app's
# resources are the ones in the committed R.java, and writes Robolectric's test config.
set -euo pipefail
framework_res=$1
target=$PWD/target
aars=$target/aars
gen=$target/generated-sources/r
rm -rf "$aars" "$gen"
mkdir -p "$aars" "$gen" "$target/classes/com/android/tools"

res_args=()
packages=()
IFS=: read -ra aar_files < "$target/aars.txt" || true
for aar in "${aar_files[@]}"; do
    dir=$aars/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    [ -d "$dir/res" ] || continue
    # aapt2-only syntax that aapt v1 rejects.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name=#<item type="id" name=#g' -e 's#</id>#</item>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    # Forward @id/ references need the AAR's ids declared up front.
    if [ -f "$dir/R.txt" ]; then
        mkdir -p "$dir/res/values"
        { echo '<resources>'
          awk '$1 == "int" && $2 == "id" { printf "<item type=\"id\" name=\"%s\"/>\n", $3 }' "$dir/R.txt"
          echo '</resources>'; } > "$dir/res/values/aar_ids.xml"
    fi
    res_args+=(-S "$dir/res")
done

extra=$(printf '%s\n' "${packages[@]}" | grep -v '^com\.elvitia$' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$framework_res" -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"

# The committed R.java is the app's R: every id that aapt gives one of its names must match.
python3 - "$gen/com/elvitia/R.java" src/main/java/com/elvitia/R.java <<'PY'
import re, sys
def ids(path):
    found, kind = {}, None
    for line in open(path):
        m = re.search(r'class (\w+)', line)
        if m: kind = m.group(1)
        m = re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+);', line)
        if m and kind: found[kind + '.' + m.group(1)] = int(m.group(2), 16)
    return found
made, committed = ids(sys.argv[1]), ids(sys.argv[2])
wrong = [f'{n}: committed {committed[n]:#x}, aapt {made[n]:#x}' for n in committed if n in made and made[n] != committed[n]]
if wrong:
    sys.exit('Resource ids differ from the committed R.java:\n' + '\n'.join(wrong))
PY
rm -rf "$gen/com/elvitia"

cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.elvitia
PROPS
