package com.sun.directory.proxy.server;

/* package */ class DistributionDataViewClosure {
}
