#!/usr/bin/env bash
# Build step (generate-sources): copies the sources that are in the build, then makes R and the
# resources apk with Debian's aapt. Usage: build/prepare.sh TARGET_DIR [aars]
# With "aars" (initialize phase) it unzips each copied AAR into TARGET_DIR/aar/NAME/ instead.
set -euo pipefail
target=$1
if [ "${2:-}" = aars ]; then
  for f in "$target"/aar/*.aar; do
    d=${f%.aar}
    [ -d "$d" ] && [ "$d" -nt "$f" ] && continue
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$f" 'classes.jar' 'libs/*' 'res/*' R.txt AndroidManifest.xml -d "$d" 2>/dev/null || true
  done
  # Debian's aapt is of API 29: its framework lacks android:lStar, and it reads no <id> or <macro> tag
  # (so resources for API 30 and later are left out), no format given to a framework attribute and no
  # id named before a layout declares it, no fraction in a <dimen>; write those in the forms it reads
  rm -rf "$target"/aar/*/res/*-v3[0-9]* "$target"/aar/*/res/*-v3[0-9]
  find "$target"/aar/*/res -name '*.xml' -print0 | xargs -0 perl -0pi -e '
    BEGIN { for (glob "'"$target"'/aar/*/res/values*/*.xml") { local $/; open my $f, "<", $_; my $x = <$f>;
      $m{$1} = $2 while $x =~ /<macro name="([^"]+)">([^<]*)<\/macro>/g } }
    s/\s*<attr name="android:lStar"\/>//g; s/<id name="([^"]+)"\s*\/>/<item name="$1" type="id"\/>/g;
    s/<attr format="[^"]*" name="android:/<attr name="android:/g; s/\s*<macro name="[^"]+">[^<]*<\/macro>//g;
    s/\@macro\/([\w.]+)/$m{$1}/g; s/"\@id\//"\@+id\//g if $ARGV =~ m{/layout};
    s/<dimen name="([^"]+)">([\d.]+%)<\/dimen>/<item name="$1" type="dimen" format="fraction">$2<\/item>/g'
  exit 0
fi
src=$target/src
rm -rf "$src" && mkdir -p "$src"
# every file under src/main/java and stubs/ except those listed in build/excluded.txt
{ find src/main/java stubs -type f \( -name '*.kt' -o -name '*.java' \) | sort \
  | grep -vxF -f <(grep -v '^#' build/excluded.txt | sed '/^$/d') || true; } | tar -cf - -T - | tar -xf - -C "$src"
mkdir -p "$src/src/main/java" "$src/stubs" && mv "$src/src/main/java" "$src/main" && rm -rf "$src/src"
res_args=() ; packages=()
for aar in "$target"/aar/*/; do
  [ -d "$aar/res" ] && res_args+=(-S "$aar/res")
  if [ -s "$aar/R.txt" ]; then
    packages+=("$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done
mkdir -p "$src/r"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$src/r" -F "$target/resources.apk"
# one R of all the resources; each library's R takes its fields from it by extending its classes
app_r=$src/r/timestamp/geotag/camera/gpsmapcamera/R.java
perl -0pi -e 's{/\*.*?\*/}{}gs; s/\n\s*\n/\n/g; s/public static final class/public static class/g' "$app_r"
# androidx.core reads ColorStateListItem_android_lStar, whose attribute was dropped above: it takes the index of
# ColorStateListItem_lStar, which the library reads in its place when the android one is not set
perl -pi -e 's/^(\s*public static final int ColorStateListItem)_lStar = (\d+);/$&\n$1_android_lStar = $2;/' "$app_r"
kinds=$(grep -o 'public static class [a-z]*' "$app_r" | awk '{print $4}')
for p in "${packages[@]}"; do
  mkdir -p "$src/r/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for k in $kinds; do echo "  public static final class $k extends timestamp.geotag.camera.gpsmapcamera.R.$k {}"; done
    echo "}"; } > "$src/r/${p//.//}/R.java"
done
