#!/usr/bin/env bash
# Run by the pom in generate-sources: unpacks the AARs that maven-dependency-plugin copied to
# target/aars, compiles the app's and the libraries' resources with Debian's aapt, and writes what
# the tests need: Robolectric's test_config.properties, a hosts file and a key store for the
# replacement of the app's server (stubs/server).
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/assets" "$T/test-classes/com/android/tools"

resdirs=()
packages=()
for aar in "$T"/aars/*.aar; do
    dir="$T/aar/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
    done
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
    # aapt v1 does not read three aapt2 forms: rewrite them in the unpacked copy.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
        's#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g; s#(<attr name="android:[^"]*")\s+format="[^"]*"#$1#g; s#<attr format="[^"]*"\s+(name="android:)#<attr $1#g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's#"\@id/#"\@+id/#g' {} +
    resdirs+=(-S "$dir/res")
    pkg=$(perl -ne 'print $1 if /package="([^"]+)"/' "$dir/AndroidManifest.xml")
    # androidx.recyclerview's R is the project's own, src/main/java/androidx/recyclerview/R.java.
    [ "$pkg" = androidx.recyclerview ] || packages+=("$pkg")
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${resdirs[@]}" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
# The hand-written R classes are the project's.
rm -f "$T/generated-sources/r/com/welmevo/R.java" "$T/generated-sources/r/androidx/recyclerview/R.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_custom_package=com.welmevo
EOF

# The app's hostnames point at this machine, where the tests run the replacement server.
echo "127.0.0.1 tvportal.example api.example" > "$T/hosts"
[ -f "$T/portal.p12" ] || keytool -genkeypair -alias portal -keyalg RSA -validity 3650 \
    -dname CN=tvportal.example -ext SAN=dns:tvportal.example,dns:api.example \
    -storetype PKCS12 -keystore "$T/portal.p12" -storepass changeit -keypass changeit
