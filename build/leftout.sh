#!/usr/bin/env bash
# Recomputes left-out.txt: each file that doesn't compile yet, and each file that needs one of them,
# by compiling the rest until nothing fails. Run it after a gap is filled; the list only shrinks.
set -uo pipefail
cd "$(dirname "$0")/.."
tmp=$(mktemp -d)
list=$tmp/list
: > "$list"
while :; do
  mvn -o -q compile -Dleftout="$list" -Dbuild.dir="$tmp/out" > "$tmp/log" 2>&1
  rc=$?
  cat "$tmp/out/butterknife.log" >> "$tmp/log" 2>/dev/null
  grep -oE 'active-src/[^:]+\.java' "$tmp/log" | sed 's#^active-src/##' | sort -u | while read -r f; do
    if [ -f "src/main/java/$f" ]; then echo "src/main/java/$f"; else echo "stubs/$f"; fi
  done > "$tmp/new"
  if [ ! -s "$tmp/new" ]; then
    [ $rc -eq 0 ] || { cat "$tmp/log"; exit 1; }
    break
  fi
  echo "left out: +$(wc -l < "$tmp/new")" >&2
  cat "$tmp/new" >> "$list"
done
sort -u "$list" > left-out.txt
rm -rf "$tmp"
echo "left-out.txt: $(wc -l < left-out.txt) files" >&2
