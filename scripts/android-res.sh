#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (target/aars.txt) and runs Debian's aapt over the app's
# resources and theirs: it writes the app's R with final ids, each library's R with the same ids,
# the resource APK and test_config.properties that Robolectric reads, and the AARs' classes.
set -euo pipefail
target=$1
top=$(pwd)
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
classes=$target/aar-classes
mkdir -p "$target/aars" "$gen" "$classes" "$target/test-classes/com/android/tools"

res_args=()
libs=()
for aar in $(tr ':' ' ' < "$target/aars.txt"); do
    dir=$target/aars/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
        done
    fi
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    [ -s "$dir/R.txt" ] && libs+=("$dir")
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$framework" -J "$gen" --output-text-symbols "$target" -F "$target/resources.ap_"

# A library's R holds only the symbols of its own R.txt, with the ids aapt gave the app.
for dir in "${libs[@]}"; do
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ "$package" = com.rennolor.statusdownload ] && continue
    out=$gen/${package//.//}
    mkdir -p "$out"
    awk -v package="$package" '
        FNR == NR { wanted[$2 " " $3] = 1; next }
        ($2 " " $3) in wanted {
            value = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", value)
            type = ($1 == "int[]") ? "int[]" : "int"
            lines[$2] = lines[$2] "        public static final " type " " $3 " = " value ";\n"
        }
        END {
            print "package " package ";\n\npublic final class R {"
            for (t in lines) print "    public static final class " t " {\n" lines[t] "    }"
            print "}"
        }' "$dir/R.txt" "$target/R.txt" > "$out/R.java"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.rennolor.statusdownload
PROPS
