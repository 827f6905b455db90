#!/usr/bin/env bash
# Copies src/main/java (and stubs/) to target/compile-src, less the files that build/not-compiled/*.txt list
# (one path under src/main/java a line, one list per area): javac and kotlinc compile that copy,
# so that a listed file reaches neither of them, not even through a source path.
# env: BASEDIR TARGET
set -euo pipefail
: "${BASEDIR:?}" "${TARGET:?}"
OUT="$TARGET/compile-src"
rm -rf "$OUT"
mkdir -p "$OUT"
cp -a "$BASEDIR/src/main/java/." "$OUT/"
# stubs/: small working replacements for outside code that no registry serves (see README)
[ -d "$BASEDIR/stubs" ] && cp -a "$BASEDIR/stubs/." "$OUT/"
listed=$(cat "$BASEDIR"/build/not-compiled/*.txt 2>/dev/null | grep -v '^#' | sed '/^[[:space:]]*$/d' || true)
[ -z "$listed" ] || (cd "$OUT" && printf '%s\n' "$listed" | xargs -r -d '\n' rm -f --)
echo "stage-sources: $(find "$OUT" -name '*.java' -o -name '*.kt' | wc -l) source files compiled, $(printf '%s' "$listed" | grep -c . || true) left out (build/not-compiled)"
