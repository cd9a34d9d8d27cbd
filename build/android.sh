#!/usr/bin/env bash
# Does the Android part of the Maven build (pom.xml runs it at generate-sources): puts the classes of
# the AARs that maven-dependency-plugin copied into target/aars on the class paths, makes R for the
# app and each library package with Debian's aapt, and writes the resource package that Robolectric
# loads (target/resources.ap_, named in test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
rm -rf target/aar target/generated-sources/r
mkdir -p target/classes target/test-classes/com/android/tools target/generated-sources/r

res=()
pkgs=()
unpack() { # aar, class output folder
    local dir=target/aar/$(basename "$1" .aar)
    mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    if [ -d "$dir/res" ]; then
        # aapt1 reads no aapt2-only forms: ids as <id/>, formats on android: attrs, forward @id/
        find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
            's/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
             s/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="$1"/g;
             s/<attr name="(android:[^"]+)" format="[^"]*"/<attr name="$1"/g' {} +
        find "$dir/res" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
}
for aar in target/aars/main/*.aar; do unpack "$aar" target/classes; done
for aar in target/aars/test/*.aar; do [ -f "$aar" ] && unpack "$aar" target/test-classes; done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J target/generated-sources/r -F target/resources.ap_

cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$top/target/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.velridex.easycafe
PROPS
