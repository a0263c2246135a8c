#!/bin/bash
# Lays the sources that the build takes in (tools/sources.txt, one path or glob a line, relative to
# the project's root) as symlinks under target/app-src, which is the compiler's source root.
# usage: sources.sh [project root] [source list] [build directory]
# src/main/java/X and stubs/NAME/java/X both land at X.
set -euo pipefail
B=${1:-.}; LIST=${2:-$B/tools/sources.txt}; OUT=${3:-$B/target}/app-src
rm -rf "$OUT"; mkdir -p "$OUT"
shopt -s globstar nullglob
while read -r line; do
  line=${line%%#*}; line=$(echo "$line" | xargs); [ -n "$line" ] || continue
  for f in $B/$line; do
    [ -d "$f" ] && continue
    case "$f" in *.kt|*.java) ;; *) continue ;; esac
    rel=${f#$B/}; rel=${rel#src/main/java/}; rel=$(echo "$rel" | sed 's#^stubs/[^/]*/java/##')
    mkdir -p "$OUT/$(dirname "$rel")"; ln -sf "$(realpath "$f")" "$OUT/$rel"
  done
done < "$LIST"
