#!/usr/bin/env bash
# Stand-in packer: lays out FOLDER/runtime/VERSION/ with the stand-in application of
# stubs/standin, the way the launcher reads a bundled revision. Needs target/classes (mvn compile).
set -euo pipefail
if [ $# -ne 2 ]; then
  echo "usage: $0 FOLDER VERSION" >&2
  exit 2
fi
stubs=$(cd "$(dirname "$0")" && pwd)
classes="$stubs/../target/classes"
revision="$1/runtime/$2"
work=$(mktemp -d)
trap 'rm -rf "$work"' EXIT

mkdir -p "$work/classes/standin" "$revision"
javac -cp "$classes" -d "$work/classes" "$stubs/standin/StandIn.java"
cp "$stubs/standin/message.txt" "$work/classes/standin/"
jar cf "$work/standin.jar" -C "$work/classes" standin
echo '<configuration/>' | gzip > "$revision/configuration.xml.gz"
java -cp "$classes" "$stubs/MakeInstall.java" "$revision" "$work/standin.jar" standin.StandIn
