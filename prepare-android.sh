#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that maven-dependency-plugin copied to target/aars,
# runs Debian's aapt to make R and the resource package, tells Robolectric where they are, and makes
# the stand-in server's certificate. Run by Maven with the build directory as argument.
set -euo pipefail
cd "$(dirname "$0")"
T=${1:-target}
mkdir -p "$T/aar-unpacked" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools" src/main/assets

# Test-only AARs (Robolectric's androidx.test) go to the test class output.
test_only="androidx.test"
res_args=()
packages=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar-unpacked/$name"
    out="$T/classes"
    case "$name" in $test_only*) out="$T/test-classes" ;; esac
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
    fi
    if [ -f "$dir/classes.jar" ] && [ ! -f "$out/.$name" ]; then
        unzip -q -o "$dir/classes.jar" -d "$out"
        touch "$out/.$name"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        case "$name" in $test_only*) continue ;; esac
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
# Manifest.java is a first-commit source; aapt's copy would be a second class of that name.
rm -f "$T/generated-sources/r/sv/fedecredito/fedemovil/Manifest.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_custom_package=sv.fedecredito.fedemovil
EOF

# The stand-in server's certificate, for every host name the app calls, and a trust store holding it.
if [ ! -f "$T/stub-trust.jks" ]; then
    keytool -genkeypair -keystore "$T/stub-server.jks" -storepass changeit -keypass changeit -alias stub \
        -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
        -ext SAN=dns:localhost,dns:api.bankapp.example,dns:monitor.example,dns:api.example,dns:api.bankingservice.example,ip:127.0.0.1 \
        -storetype JKS -noprompt 2>/dev/null
    keytool -exportcert -keystore "$T/stub-server.jks" -storepass changeit -alias stub -file "$T/stub.cer" 2>/dev/null
    keytool -importcert -keystore "$T/stub-trust.jks" -storepass changeit -alias stub -file "$T/stub.cer" \
        -storetype JKS -noprompt 2>/dev/null
fi
