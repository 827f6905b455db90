#!/usr/bin/env bash
# Whole-tree error report (mvn -Pwhole-tree compile): compiles all of src/main/java, ignoring
# build/not-compiled/*.txt, with kotlinc and then javac (javac runs even where kotlinc fails; it sees
# the Kotlin classes of the last normal build in target/classes), and prints every error, each
# naming its file by its path under src/main/java. Full lists: target/whole-tree/{kotlinc,javac}.txt.
# build/cycle/ (same paths as src/main/java) holds fuller forms of compiled files that call into the
# listed engine cycle; this report compiles them in place of their src/main/java copies (a .java
# there also replaces a .kt of the same name). WT_PRECISE=1 in the environment: see below.
# env: BASEDIR TARGET CP (compile class path) KOTLINC_CP (kotlin-compiler-embeddable) JAVA_BIN
set -uo pipefail
: "${BASEDIR:?}" "${TARGET:?}" "${CP:?}" "${KOTLINC_CP:?}"
JAVA_BIN="${JAVA_BIN:-$(dirname "$(readlink -f "$(command -v java)")")}"
OUT="$TARGET/whole-tree"
rm -rf "$OUT"; mkdir -p "$OUT/kotlin" "$OUT/java"
SRC="$BASEDIR/src/main/java"
R="$TARGET/generated-sources/r"
STUBS=(); [ -d "$BASEDIR/stubs" ] && STUBS=("$BASEDIR/stubs")
cd "$BASEDIR"
CYCLE="$BASEDIR/build/cycle"
find "$SRC" "${STUBS[@]}" "$R" -name '*.java' -o -name '*.kt' > "$OUT/all-files.txt"
if [ -d "$CYCLE" ]; then
  (cd "$CYCLE" && find . -name '*.java' -o -name '*.kt' | sed 's|^\./||') > "$OUT/cycle-files.txt"
  grep -vE -f <(sed -E 's#\.(java|kt)$##' "$OUT/cycle-files.txt" | awk -v s="$SRC" '{print "^" s "/" $0 "\\.(java|kt)$"}') "$OUT/all-files.txt" > "$OUT/f.txt"
  sed "s|^|$CYCLE/|" "$OUT/cycle-files.txt" >> "$OUT/f.txt"; mv "$OUT/f.txt" "$OUT/all-files.txt"
fi
"$JAVA_BIN/java" -Xmx4g -cp "$KOTLINC_CP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  -no-stdlib -no-reflect -jvm-target 17 -nowarn -Xnullability-annotations=@android.annotation:warn -cp "$CP" -d "$OUT/kotlin" @"$OUT/all-files.txt" 2>&1 \
  | sed "s|$BASEDIR/||g" > "$OUT/kotlinc.txt"
# WT_PRECISE=1: kotlinc writes no classes when any file fails, so javac would report every Java file that
# names a listed Kotlin class; compile the Kotlin again without the failing files (until it passes) so that
# javac sees every Kotlin class that compiles. The Kotlin errors reported stay those of the first, whole run.
if [ -n "${WT_PRECISE:-}" ]; then
  cp "$OUT/all-files.txt" "$OUT/kt-loop.txt"; cp "$OUT/kotlinc.txt" "$OUT/kt-loop-errors.txt"
  for i in 1 2 3 4 5 6 7 8 9 10; do
    grep -oE '^[^: ]+\.kt:[0-9]+:[0-9]+: error' "$OUT/kt-loop-errors.txt" | cut -d: -f1 | sort -u | sed "s|^|$BASEDIR/|" > "$OUT/kt-bad.txt"
    [ -s "$OUT/kt-bad.txt" ] || break
    grep -vxF -f "$OUT/kt-bad.txt" "$OUT/kt-loop.txt" > "$OUT/kt-next.txt"; mv "$OUT/kt-next.txt" "$OUT/kt-loop.txt"
    echo "whole-tree (precise): kotlinc pass $((i+1)) without $(wc -l < "$OUT/kt-bad.txt") failing Kotlin files"
    rm -rf "$OUT/kotlin"; mkdir -p "$OUT/kotlin"
    "$JAVA_BIN/java" -Xmx4g -cp "$KOTLINC_CP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
      -no-stdlib -no-reflect -jvm-target 17 -nowarn -Xnullability-annotations=@android.annotation:warn -cp "$CP" -d "$OUT/kotlin" @"$OUT/kt-loop.txt" 2>&1 \
      | sed "s|$BASEDIR/||g" > "$OUT/kt-loop-errors.txt"
  done
fi
grep '\.java$' "$OUT/all-files.txt" > "$OUT/java-files.txt"
"$JAVA_BIN/javac" --release 17 -proc:none -nowarn -Xmaxerrs 1000000 -XDshould-stop.ifError=FLOW -encoding UTF-8 \
  -cp "$OUT/kotlin:$TARGET/classes:$CP" -d "$OUT/java" @"$OUT/java-files.txt" 2>&1 \
  | sed "s|$BASEDIR/||g" > "$OUT/javac.txt"
cat "$OUT/kotlinc.txt" "$OUT/javac.txt"
echo "whole-tree: kotlinc $(grep -cE '^src/main/java/[^:]*:[0-9]+:[0-9]+: error' "$OUT/kotlinc.txt") errors in $(grep -oE '^src/main/java/[^:]*:[0-9]+:[0-9]+: error' "$OUT/kotlinc.txt" | cut -d: -f1 | sort -u | wc -l) files;" \
  "javac $(grep -cE '^src/main/java/.*\.java:[0-9]+: error' "$OUT/javac.txt") errors in $(grep -oE '^src/main/java/[^:]*\.java:[0-9]+: error' "$OUT/javac.txt" | cut -d: -f1 | sort -u | wc -l) files"
# WT_FIXPOINT=1: then the largest set of files that compile together (tools/fixpoint.py; 10-20 minutes):
# the listed files in it can come off build/not-compiled (target/fixpoint/off.txt)
if [ -n "${WT_FIXPOINT:-}" ]; then JAVA_BIN="$JAVA_BIN" python3 "$BASEDIR/tools/fixpoint.py" "$BASEDIR" "$TARGET"; fi
