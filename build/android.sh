#!/usr/bin/env bash
# Unpacks the AARs Maven copied to target/aar-files (classes into target/classes, the test-only
# androidx.test ones into target/test-classes), then compiles src/main/res with each AAR's res
# into R (the app's and every library's package) and into target/resources.ap_, the resource
# file Robolectric reads.
set -e
res=(); pkgs=()
mkdir -p target/classes target/test-classes target/generated-sources/r
for aar in target/aar-files/*.aar; do
  d=target/aar/$(basename "$aar" .aar)
  rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && jar xf "../../../$aar")
  case "$(basename "$aar")" in
    *monitor-*) (cd target/test-classes && jar xf "../../$d/classes.jar"); continue ;;
  esac
  [ -f "$d/classes.jar" ] && (cd target/classes && jar xf "../../$d/classes.jar")
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf target/classes/META-INF
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_ ${extra:+--extra-packages "$extra"}
