#!/bin/sh
# Builds libcacao_rbac.so (the Linux stand-in for the Solaris RBAC natives)
# into the directory given (default: target/native), for
# com.sun.cacao.library.dir of cacao.properties.
out=${1:-target/native}
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" -o "$out/libcacao_rbac.so" "$(dirname "$0")/cacao_rbac.c"
