#!/usr/bin/env bash
# Build step run by Maven (process-sources): unpacks the AARs that copy-dependencies put in
# target/aars/{main,test}, puts their classes on the class paths (target/classes and
# target/test-classes), and runs aapt over the app's and the AARs' resources, writing R.java for
# every package and the resource apk that Robolectric loads.
set -euo pipefail
target=$1 package=$2 framework=$3
aar=$target/aar
set_now=$(cd "$target/aars" && find . -name '*.aar' | sort | tr '\n' ' ')
if [ "$set_now" != "$(cat "$aar/set.txt" 2>/dev/null)" ]; then
    # A new set of AARs: what an earlier build unpacked would leave stale classes and resources.
    rm -rf "$aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
    for kind in main test; do
        out=$target/classes; [ "$kind" = test ] && out=$target/test-classes
        mkdir -p "$out"
        for f in "$target/aars/$kind"/*.aar; do
            [ -e "$f" ] || continue
            d=$aar/$kind/$(basename "$f" .aar)
            mkdir -p "$d" && unzip -qo "$f" -d "$d"
            for j in "$d/classes.jar" "$d"/libs/*.jar; do
                if [ -e "$j" ]; then unzip -qo "$j" -d "$out"; fi
            done
        done
    done
    rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"
    # aapt v1 rejects the <id name=".."/> shorthand.
    find "$aar/main" -path '*/res/values/values.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    echo "$set_now" > "$aar/set.txt"
fi
res=(-S src/main/res) extra=()
for d in "$aar"/main/*/; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I "$framework" --custom-package "$package" --extra-packages "$(IFS=:; echo "${extra[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$package
PROPS
