#!/usr/bin/env bash
# Run by the build with every AAR: unpacks their classes, makes R and Robolectric's resource apk.
set -euo pipefail
rm -rf target/aar target/r && mkdir -p target/aar target/r
res=(-S src/main/res) packages=()
for aar in "$@"; do
  dir=target/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
  [ -d "$dir/res" ] || continue
  # This aapt refuses <id> tags and android: attributes given a format.
  find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[^"]*" (name="android:)/<attr \1/g' {} +
  res+=(-S "$dir/res")
  packages+=("$(grep -om1 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/r -F target/resources.ap_
javac -d target/classes $(find target/r -name R.java)
