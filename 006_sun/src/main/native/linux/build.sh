#!/bin/sh
# Builds libcmm_native.so (the native part of the Linux probes, with the stand-in for the
# Solaris, HP-UX and Windows natives) into the directory given
# (default: target/native), for mfwk.lib32.dir of mfwk.properties or -Djava.library.path.
out=${1:-target/native}
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$out"
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/libcmm_native.so" "$(dirname "$0")/cmm_native.c" "$(dirname "$0")/../standin/cmm_native_standin.c"
