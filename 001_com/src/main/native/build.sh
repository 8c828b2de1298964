#!/bin/sh
# Builds libAdminNativeUtil.so (the shell-expression match of ShexpUtil, the user and group checks
# and change of owner of MiscUtil) into the directory given
# (default: target/native), for -Djava.library.path.
out=${1:-target/native}
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$out"
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/libAdminNativeUtil.so" "$(dirname "$0")/shexp.c" "$(dirname "$0")/miscutil.c"
