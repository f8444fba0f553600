#!/usr/bin/env bash
# Android step of the Maven build: run by exec-maven-plugin in generate-sources
# (after dependency:build-classpath wrote target/aar-main.txt and target/aar-all.txt).
#
#  1. unzips every AAR of target/aar-main.txt (pom order) to target/aar/NNN-name/ and
#     copies its classes.jar (+ libs/*.jar) into target/classes, so that javac, kotlinc
#     and surefire see the AAR classes; AARs only in target/aar-all.txt (test scope,
#     e.g. androidx.test:monitor) go into target/test-classes instead;
#  2. patches the unpacked res/ copies for aapt 1 (see "fixups" below);
#  3. runs aapt (Debian's aapt 1, Android 10) over src/main/res + every AAR's res/
#     (app first: it wins on a clash), writing R.java for the app package, for every
#     AAR package that has resources and for EXTRA_PACKAGES (target/generated-sources/aapt)
#     and the resource apk target/resources.ap_;
#  4. writes target/test-classes/com/android/tools/test_config.properties, which Robolectric
#     reads to find the manifest, the resource apk and the R package.
#
# Usage: android-prep.sh BASEDIR BUILD_DIR APP_PACKAGE EXTRA_PACKAGES FRAMEWORK_RES_APK
#   EXTRA_PACKAGES  ':'-separated packages that also get an R class (may be "")
# Needs bash, unzip, perl, aapt:  apt-get install aapt android-framework-res unzip
set -euo pipefail

BASEDIR=$1
TARGET=$2
APP_PACKAGE=$3
EXTRA_PACKAGES=${4:-}
FRAMEWORK_RES=$5
AAPT=${AAPT:-aapt}

RES=$BASEDIR/src/main/res
ASSETS=$BASEDIR/src/main/assets
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
MAIN_LIST=$TARGET/aar-main.txt
ALL_LIST=$TARGET/aar-all.txt
AAR_DIR=$TARGET/aar
GEN=$TARGET/generated-sources/aapt
CLASSES=$TARGET/classes
TEST_CLASSES=$TARGET/test-classes
RES_APK=$TARGET/resources.ap_
TEST_CONFIG=$TEST_CLASSES/com/android/tools/test_config.properties
EXTRACTED=$TARGET/aar-extracted.lst
STAMP=$TARGET/android-prep.stamp

for tool in "$AAPT" unzip perl; do
    command -v "$tool" >/dev/null ||
        { echo "android-prep: '$tool' not found (apt-get install aapt android-framework-res unzip)" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] ||
    { echo "android-prep: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

# ---- up to date? inputs: AAR lists, this script, arguments, manifest, res/assets/shim files
fingerprint() {
    {
        cat "$MAIN_LIST" "$ALL_LIST" "$0" "$MANIFEST"
        echo "$APP_PACKAGE $EXTRA_PACKAGES $FRAMEWORK_RES $AAPT"
        for d in "$RES" "$ASSETS"; do
            if [ -d "$d" ]; then find "$d" -type f -printf '%p %s %T@\n' | sort; fi
        done
    } | md5sum | cut -d' ' -f1
}
FP=$(fingerprint)
if [ -f "$STAMP" ] && [ "$(cat "$STAMP")" = "$FP" ] && [ -f "$RES_APK" ] && [ -f "$TEST_CONFIG" ] && [ -d "$GEN" ]; then
    exit 0  # up to date
fi
rm -f "$STAMP"

unz() { unzip -qq -o "$@" 2>/dev/null || [ $? -eq 1 ]; }   # exit 1 = warning only (e.g. empty jar)
split_list() { tr ':' '\n' < "$1" | sed '/^$/d'; }

# classes copied by an earlier run go first (an AAR may have been removed or changed)
[ -f "$EXTRACTED" ] && xargs -r -d '\n' rm -f -- < "$EXTRACTED"
rm -rf "$AAR_DIR" "$GEN" "$EXTRACTED"
mkdir -p "$AAR_DIR" "$GEN" "$CLASSES" "$TEST_CLASSES" "$(dirname "$TEST_CONFIG")"

# copy_jar JAR DEST: unzip the classes (no MANIFEST.MF), remember what was written
copy_jar() {
    unzip -Z1 "$1" 2>/dev/null | grep -v '/$' | grep -vx 'META-INF/MANIFEST.MF' | sed "s|^|$2/|" >> "$EXTRACTED" || true
    unz "$1" -d "$2" -x 'META-INF/MANIFEST.MF'
}

mapfile -t MAIN_AARS < <(split_list "$MAIN_LIST")
mapfile -t ALL_AARS < <(split_list "$ALL_LIST")

RES_ARGS=(-S "$RES")
ASSET_ARGS=()
[ -d "$ASSETS" ] && ASSET_ARGS+=(-A "$ASSETS")
PACKAGES=()
[ -n "$EXTRA_PACKAGES" ] && IFS=: read -r -a PACKAGES <<< "$EXTRA_PACKAGES"

n=0
for aar in "${MAIN_AARS[@]}"; do
    n=$((n + 1))
    dir=$AAR_DIR/$(printf '%03d' "$n")-$(basename "$aar" .aar)
    unz "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && copy_jar "$dir/classes.jar" "$CLASSES"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && copy_jar "$jar" "$CLASSES"; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
        # a library with resources uses its own <package>.R at run time: aapt must write it
        pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && PACKAGES+=("$pkg")
    fi
    [ -d "$dir/assets" ] && ASSET_ARGS+=(-A "$dir/assets")
done

# test-scope AARs (in the "all" list only): classes go to target/test-classes
for aar in "${ALL_AARS[@]}"; do
    printf '%s\n' "${MAIN_AARS[@]}" | grep -qxF "$aar" && continue
    n=$((n + 1))
    dir=$AAR_DIR/$(printf '%03d' "$n")-$(basename "$aar" .aar)
    unz "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && copy_jar "$dir/classes.jar" "$TEST_CLASSES"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && copy_jar "$jar" "$TEST_CLASSES"; done
done

# ---- fixups: aapt 1 rejects things aapt2 accepts; patch the copies in target/aar
#  values: <id name="x"/>                      -> <item type="id" name="x"/>          (lifecycle >= 2.3)
#  values: <dimen name="x">30%</dimen>         -> <item type="dimen" format="fraction" ...> (material >= 1.9)
#  values: in a <declare-styleable>, <attr format=".." name="android:x"/> -> no format (aapt 1 reads it as
#          a redefinition of a framework attr), and an <attr/> listed twice -> keep the first (constraintlayout 2)
#  values: <macro name="m">v</macro> (material >= 1.9) -> definitions dropped, every "@macro/m" replaced by v
#  layout/xml/menu: "@id/x" used before the "@+id/x" that declares it   -> "@+id/x"  (material >= 1.4)
find "$AAR_DIR" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r perl -0777 -pi -e '
    s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    s{<dimen name="([^"]+)">([^<]*%)</dimen>}{<item type="dimen" format="fraction" name="$1">$2</item>}g;
    s{(<declare-styleable\b.*?</declare-styleable>)}{
        my $block = $1; my %seen;
        $block =~ s{<attr\b([^>]*?)(/?)>}{
            my ($attrs, $close) = ($1, $2);
            my ($name) = $attrs =~ /name="([^"]+)"/;
            $attrs =~ s{\s*format="[^"]*"}{} if $name =~ /^android:/;
            ($seen{$name}++ && $close eq "/") ? "" : "<attr$attrs$close>" }ge;
        $block }gse;'
MACROS=$TARGET/aar-macros.txt
: > "$MACROS"
find "$AAR_DIR" -path '*/res/values*' -name '*.xml' -print0 | MACROS=$MACROS xargs -0 -r perl -0777 -pi -e '
    open(my $out, ">>", $ENV{MACROS}) or die;
    while (m{<macro name="([^"]+)">(.*?)</macro>}gs) { print $out "$1\t$2\n" }
    s{\s*<macro name="[^"]+">.*?</macro>}{}gs;'
if [ -s "$MACROS" ]; then
    find "$AAR_DIR" -path '*/res/*' -name '*.xml' -print0 | xargs -0 -r grep -lZ '@macro/' |
        MACROS=$MACROS xargs -0 -r perl -pi -e '
            BEGIN { open(my $in, "<", $ENV{MACROS}) or die;
                    while (<$in>) { chomp; my ($k, $v) = split /\t/, $_, 2; $m{$k} = $v } }
            1 while s{\@macro/([A-Za-z0-9_.]+)}{ $m{$1} // die "unknown macro $1\n" }e;'
fi
find "$AAR_DIR" \( -path '*/res/layout*' -o -path '*/res/xml*' -o -path '*/res/menu*' \) -name '*.xml' -print0 |
    xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'

# ---- aapt
INCLUDE_ARGS=(-I "$FRAMEWORK_RES")
EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | sed '/^$/d' | awk '!seen[$0]++' | paste -sd:)
CMD=("$AAPT" package -f -m
    --auto-add-overlay
    -M "$MANIFEST"
    "${INCLUDE_ARGS[@]}"
    "${RES_ARGS[@]}"
    "${ASSET_ARGS[@]}"
    ${EXTRA:+--extra-packages "$EXTRA"}
    -J "$GEN"
    -F "$RES_APK"
    --output-text-symbols "$TARGET")
printf '%q ' "${CMD[@]}" > "$TARGET/aapt-command.txt"; echo >> "$TARGET/aapt-command.txt"
if ! "${CMD[@]}" > "$TARGET/aapt.log" 2>&1; then
    grep -v 'ResourceType W' "$TARGET/aapt.log" >&2
    echo "android-prep: aapt failed; command in $TARGET/aapt-command.txt" >&2
    exit 1
fi

# the app's Manifest class (permission names) is a source of its own: aapt's copy would be a duplicate
rm -f "$GEN/${APP_PACKAGE//.//}/Manifest.java"

cat > "$TEST_CONFIG" <<EOF
# written by tools/android-prep.sh; read by Robolectric (DefaultManifestFactory)
android_merged_manifest=$MANIFEST
android_resource_apk=$RES_APK
android_custom_package=$APP_PACKAGE
EOF

echo "$FP" > "$STAMP"
echo "android-prep: ${#MAIN_AARS[@]} AARs, $(( ${#RES_ARGS[@]} / 2 )) res dirs, R for $APP_PACKAGE + $(echo "$EXTRA" | tr ':' '\n' | grep -c .) packages (target/aapt-command.txt)"
