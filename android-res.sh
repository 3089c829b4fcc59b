#!/bin/sh
# Build step run by Maven (generate-sources): unpacks the AARs and the PullToRefresh apklib that Maven copied
# to target/, fetches Apache Cordova Android 6.4.0 from npm, puts the library classes on the class path and
# makes R.java and the resource package (target/resources.ap_) with Debian's aapt.
set -e
base=$(cd "$(dirname "$0")" && pwd)
cd "$base/target"
for a in aar/*.aar aar-test/*.aar; do
  [ -f "$a" ] || continue
  case $a in aar-test/*) [ -f "aar/${a#aar-test/}" ] && continue;; esac
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -q -o -d "$d" "$a"
done
rm -rf apklib/pulltorefresh; mkdir -p apklib/pulltorefresh; unzip -q -o -d apklib/pulltorefresh apklib/library.apklib
if [ ! -d cordova/src ]; then
  rm -rf cordova; mkdir -p cordova; (cd cordova && npm pack --silent cordova-android@6.4.0 >/dev/null && tar xzf cordova-android-6.4.0.tgz)
  cp -r cordova/package/framework/src cordova/src
fi
rm -rf assets; mkdir -p assets/www
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." assets/
cp cordova/package/bin/templates/project/assets/www/cordova.js assets/www/
res="-S apklib/pulltorefresh/res"; pkgs="com.handmark.pulltorefresh.library"
for d in aar/*/; do
  [ -f "$d/classes.jar" ] && { unzip -q -o -d classes "$d/classes.jar" || true; }
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o -d classes "$j"; done
  [ -d "$d/res" ] && res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
for d in aar-test/*/; do [ -f "$d/classes.jar" ] && [ ! -d "aar/${d#aar-test/}" ] && { unzip -q -o -d test-classes "$d/classes.jar" || true; }; done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res -A assets \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_
