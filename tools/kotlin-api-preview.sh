#!/bin/bash
# kotlin-api-preview: the javac errors that the whole-tree report hides behind kotlinc. While any Kotlin
# file fails, javac sees none of the listed Kotlin classes, so every Java use of one reads "cannot find
# symbol". This writes rough Java stubs of the listed Kotlin files' public API (tools/kotlin-api-preview.py)
# to target/kotlin-api/stubs, compiles all Java files of the whole-tree report against them and the
# compiled classes, and keeps the errors of src/main/java files in target/kotlin-api/javac.txt, printing
# the count per file. The stubs are approximate: an error that names a member the Kotlin class does declare
# (a type Kotlin infers from a call, an object's member) is the stub's, not the caller's.
# Run after the whole-tree report (mvn -B -o -Pwhole-tree compile), whose file list it reuses.
set -uo pipefail
cd "$(dirname "$0")/.."
OUT=target/kotlin-api
[ -s target/whole-tree/java-files.txt ] || { echo "run the whole-tree report first"; exit 1; }
rm -rf "$OUT"; mkdir -p "$OUT/stubs" "$OUT/classes"
mvn -B -q -o dependency:build-classpath -Dmdep.outputFile="$OUT/cp.txt" >/dev/null || exit 1
cat build/not-compiled/*.txt | grep '\.kt$' | sort -u > "$OUT/kt-files.txt"
python3 tools/kotlin-api-preview.py src/main/java "$OUT/stubs" $(cat "$OUT/kt-files.txt")
{ cat target/whole-tree/java-files.txt; find "$OUT/stubs" -name '*.java'; } > "$OUT/files.txt"
javac --release 17 -proc:none -nowarn -Xmaxerrs 1000000 -XDshould-stop.ifError=FLOW -encoding UTF-8 \
  -cp "target/classes:$(cat "$OUT/cp.txt")" -d "$OUT/classes" @"$OUT/files.txt" 2>&1 \
  | sed "s|$PWD/||g" > "$OUT/all.txt"
# keep the errors of the tree's own files (drop the stubs' own)
awk '/^[^ ].*: error: /{keep = ($0 ~ /^src\/main\/java\//)} keep' "$OUT/all.txt" > "$OUT/javac.txt"
grep -oE '^src/main/java/[^:]*\.java:[0-9]+: error' "$OUT/javac.txt" | cut -d: -f1 | sort | uniq -c | sort -rn
echo "kotlin-api-preview: $(grep -cE '^src/main/java/.*: error: ' "$OUT/javac.txt") errors (list: $OUT/javac.txt)"
