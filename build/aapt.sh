#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars, puts their classes on the class paths,
# runs Debian's aapt to make R and target/resources.ap_, writes Robolectric's test config and
# makes the stub server's self-signed key store (target/stub.jks).
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
res=() pkgs=()
for kind in main test; do
    out=$t/classes; [ $kind = test ] && out=$t/test-classes
    mkdir -p "$out"
    for aar in "$t"/aars/$kind/*.aar; do
        [ -f "$aar" ] || continue
        d=$t/aar/$(basename "$aar" .aar)
        rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x module-info.class 'META-INF/versions/*' 2>/dev/null || true
        done
        [ $kind = main ] && [ -d "$d/res" ] || continue
        # aapt1 does not read aapt2's <id name=...> shorthand.
        find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$d/res")
        pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        # androidx.cardview's R is a committed file.
        if [ -s "$d/R.txt" ] && [ "$pkg" != androidx.cardview ]; then pkgs+=("$pkg"); fi
    done
done
mkdir -p "$t/generated-sources/aapt"
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 34 \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/aapt" -F "$t/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.rallerel.amends.updater.appshare
CONF
if [ ! -f "$t/stub.jks" ]; then
    keytool -genkeypair -keystore "$t/stub.jks" -storepass stubpass -keypass stubpass -alias stub \
        -keyalg RSA -keysize 2048 -validity 3650 -dname CN=play.google.com \
        -ext SAN=dns:play.google.com,dns:settings.example.com,dns:localhost >/dev/null 2>&1
fi
