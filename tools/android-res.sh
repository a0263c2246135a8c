#!/bin/bash
# Build-time glue (taken from the build recipe) for AARs, called by Maven (exec, generate-sources) after
# maven-dependency-plugin copied every AAR (all scopes) into target/aar-files/.
#  1. unzips each AAR's classes.jar (+ libs/*.jar) into target/classes, so kotlinc, kapt,
#     javac and surefire all see them (Maven never puts an .aar on a class path);
#  2. runs Debian's aapt once over app res + every library res (unknown-to-API-29
#     framework references filtered out) -> target/android/resources.ap_ and R.java for
#     the app package and every library package (same ids, unique per type/name);
#  3. writes Robolectric's com/android/tools/test_config.properties (binary resources).
set -euo pipefail
T=${1:-target}; MAIN=${2:-src/main}
FW=/usr/share/android-framework-res/framework-res.apk
A=$T/aar; OUT=$T/android; GEN=$T/generated-sources/r
rm -rf "$OUT" "$GEN"; mkdir -p "$OUT/res" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

# 0. unpack the AARs: target/aar/<artifactId>-<version>/
rm -rf "$A"; mkdir -p "$A"
for f in "$T"/aar-files/*.aar; do
  d="$A/$(basename "$f" .aar)"; mkdir -p "$d"
  unzip -qo "$f" classes.jar 'libs/*' R.txt 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
done

# 1. classes
for j in "$A"/*/classes.jar "$A"/*/libs/*.jar; do
  [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' 2>/dev/null || [ $? -eq 11 ]
done

# 2. resources: public framework names known to this aapt (API 29)
aapt dump resources "$FW" | sed -n 's/^ *spec resource 0x[0-9a-f]* android:\([a-z]*\/[A-Za-z0-9_.]*\): flags=0x40000000$/\1/p' | sort -u > "$OUT/fw-public.txt"
pkgs=(); sdirs=()
for d in "$A"/*/; do
  n=$(basename "$d")
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -s "$d/R.txt" ] && [ -n "$p" ]; then pkgs+=("$p"); fi
  # zxing-lite: only its CodeUtils is used; its scanner layouts need the camera-scan library's res
  case "$n" in *zxing-lite*) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$OUT/res/$n"; sdirs+=(-S "$OUT/res/$n")
  fi
done
# drop lines that name a framework resource/attr this API-29 framework does not have (e.g. android:lStar)
perl -e '
  open F, shift; my %k; while (<F>) { chomp; $k{$_} = 1 } 
  for my $f (@ARGV) {
    open I, $f; my @l = <I>; close I; my $ch = 0;
    for (@l) { if (/parent="\@android:style\/([A-Za-z0-9_.]+)"/ && !$k{"style/$1"}) { s/ parent="[^"]*"/ parent=""/; $ch = 1 } }  # keep style, empty its non-public parent
    @l = grep { my $ln = $_; my $bad = 0;
      while ($ln =~ /(?:name="android:|\?android:attr\/|\?android:)([A-Za-z0-9_]+)"?/g) { $bad = 1 unless $k{"attr/$1"} }
      while ($ln =~ /\@android:([a-z]+)\/([A-Za-z0-9_.]+)/g) { $bad = 1 unless $k{"$1/$2"} }
      $ch = 1 if $bad; !$bad } @l;
    for (@l) { $ch = 1 if s#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g }   # aapt2-only <id> tag
    if ($ch) { open O, ">", $f; print O @l; close O; print STDERR "filtered $f\n" }
  }' "$OUT/fw-public.txt" $(find "$OUT/res" -name '*.xml') 2> "$OUT/filtered.txt" || true

# manifest for Robolectric: app manifest + <activity> entries declared by library manifests (ui-test-manifest)
acts=$(cat "$A"/*/AndroidManifest.xml | tr '\n' ' ' | grep -o '<activity[^>]*/>' || true)
perl -pe 'BEGIN{ $a = shift } s#</application>#$a\n    </application>#' "$acts" "$MAIN/AndroidManifest.xml" > "$OUT/AndroidManifest.xml"

# stand-ins for libraries no registry serves (stubs/*/res) bring their own res and R package
for d in "$MAIN"/../../stubs/*/res; do if [ -d "$d" ]; then sdirs+=(-S "$(realpath "$d")"); fi; done
pkgs+=(com.obvavo.sdk.android.alive.ui com.yashoid.instacropper)
IFS=:; extra="${pkgs[*]}"; unset IFS
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$OUT/AndroidManifest.xml" -I "$FW" -S "$MAIN/res" "${sdirs[@]}" \
  --extra-packages "$extra" -J "$GEN" -F "$OUT/resources.ap_"
# the app's own R class is written in src/main/java with fixed ids (res/values/public.xml pins them)
rm -f "$GEN/com/solmerio/android/promotion/R.java"

# 3. Robolectric (binary resources mode) reads this from the test class path
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$(realpath "$OUT/AndroidManifest.xml")
android_resource_apk=$(realpath "$OUT/resources.ap_")
android_merged_assets=$(realpath "$OUT")/assets
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MAIN/AndroidManifest.xml" | head -1)
P
