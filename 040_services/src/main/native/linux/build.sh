#!/bin/sh
# Builds libauthz.so (the Linux stand-in for the console's Solaris RBAC
# natives) into the directory given (default: target/native), for the
# console's java.library.path.
out=${1:-target/native}
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" -o "$out/libauthz.so" "$(dirname "$0")/authz.c"
