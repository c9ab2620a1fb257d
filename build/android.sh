#!/usr/bin/env bash
# Build step run by Maven (pom.xml, generate-sources): Maven puts no AAR on a class path, so this
# unpacks the AARs it copied to <target>/aar, puts their classes in target/classes (compile scope)
# or target/test-classes (test scope), and compiles the app's resources with theirs through
# Debian's aapt into R.java and the resource apk that Robolectric reads.
set -euo pipefail
target=$1
work=$target/aar/unpacked
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res=(-S src/main/res)
packages=()
sums=" "
for aar in "$target"/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/$name
  dest=$target/classes
  [ -f "$target/aar/main/$name.aar" ] || dest=$target/test-classes
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest" -x 'META-INF/*'
  done
  [ "$dest" = "$target/classes" ] || continue
  if [ -d "$dir/res" ]; then
    # support-compat 28 and androidx.core 1.0.0 (and others) carry identical resources: pass once
    sum=$(cd "$dir/res" && find . -type f | sort | xargs md5sum | md5sum | cut -c1-32)
    case "$sums" in *" $sum "*) ;; *) sums="$sums$sum "; res+=(-S "$dir/res");; esac
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/app-resources.apk"
