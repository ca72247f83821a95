#!/usr/bin/env bash
# Unpacks the AAR libraries, runs Debian's aapt over the app's and the libraries' resources (writing R for
# every package and the resource apk Robolectric loads), and makes the stand-in server's certificate.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools $T/stub
resdirs=(-S src/main/res)
packages=()
for aar in $T/aars/*.aar; do
	name=$(basename "$aar" .aar)
	dir=$T/aar/$name
	if [ ! -d "$dir" ]; then
		mkdir -p "$dir"
		unzip -q -o "$aar" -d "$dir"
		[ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
		for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes; done
	fi
	# The maps library brings AndroidX AARs whose resources redefine the support library's attributes with other
	# formats; their classes are kept, their resources left out (the support library's serve the app).
	case $name in androidx.*) continue;; esac
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		resdirs+=(-S "$dir/res")
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
	fi
done
# Robolectric's own AARs (test scope only) just need their classes on the test class path.
for aar in $T/test-aars/*.aar; do
	[ -e "$T/aars/$(basename "$aar")" ] && continue
	unzip -q -o -d $T/test-classes "$aar" classes.jar && unzip -q -o $T/test-classes/classes.jar -d $T/test-classes
	rm -f $T/test-classes/classes.jar
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay "${resdirs[@]}" --extra-packages "$extra" \
	-M src/main/AndroidManifest.xml "${assets[@]}" -I $FRAMEWORK \
	-J $T/generated-sources/r -F $T/resources.ap_
# The project keeps its own Manifest.java (C2D_MESSAGE).
rm -f $T/generated-sources/r/br/com/norrilia/playnotreino/Manifest.java
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=br.com.norrilia.playnotreino
PROPS
# The stand-in server's certificate, trusted by the test and start JVMs, and the hosts it answers for.
hosts="fitness-api.example server.example service.example fitness-blog.example fitblog.example news.example www.googleapis.com img.youtube.com"
if [ ! -f $T/stub/trust.jks ]; then
	san=$(printf 'DNS:%s,' $hosts)
	openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=fitness-api.example" \
		-addext "subjectAltName=${san%,}" -keyout $T/stub/key.pem -out $T/stub/cert.pem 2>/dev/null
	keytool -importcert -noprompt -alias stub -file $T/stub/cert.pem -keystore $T/stub/trust.jks \
		-storepass changeit >/dev/null
fi
echo "127.0.0.1 localhost $hosts" > $T/stub/hosts
