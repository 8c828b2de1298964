package com.sun.cacao.agent.auth.impl;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Used to generate secure passwords of <seedSizeN> bytes (base 36 coded) where
 * each <seedSizeN> is an int given on the command line. At least one argument
 * is required. If more than one argument is provided it returns a set of space
 * separated passwords, one for each passed argument.
 * 
 * We first try the configured provider and implementation
 * ("cacao.generation.provider", "cacao.generation.implementation"). Use the
 * "cacao.generation.timeout" property for the timeout in ms (default is 10
 * seconds). If that generator fails or the timeout expires, then we use the
 * SHA1PRNG algorithm of the "SUN" provider.
 * 
 * Each password is encoded in base 36.
 */
public class SecurePassword {

	
	/**
	 * Used when the timeout property is absent, unparsable or zero; a negative value is kept as
	 * given.
	 */
	private static long KEY_GENERATION_TM = 10000L ;   // 10s
	private static String KEY_GEN_TM_PROP = "cacao.generation.timeout";
	private static String KEY_GEN_PROVIDER_PROP = "cacao.generation.provider";
	private static String KEY_GEN_PROVIDER = "SUN";
	private static String KEY_GEN_IMPL_PROP = "cacao.generation.implementation";
	private static String KEY_GEN_IMPL = "NativePRNG";

    /**
     * if we have more than one argument, keep them in this array of sizes 
     * to generate.
     */
    private static int [] seedSizes = null;

    /**
     * Output of whichever generator thread finished; null means no password was produced.
     */
    private static String passwordResults = null;
    /**
     * Lock shared by main and the worker so publishing the result and abandoning the worker cannot
     * interleave.
     */
    private static Object synchro = new Object();
    /**
     * Set true before each worker starts; main clears it on timeout so a late worker cannot
     * publish its result.
     */
    private static boolean shall_I_GoOn = false;

    /**
     * Use inner thread class to be able to perform the generation in a 
     * background thread for expiration sake
     */
    public static class RandomGenaratorThread extends Thread { 

        SecureRandom mySecureRandom = null;

        RandomGenaratorThread(SecureRandom generatorToUse) { 
            mySecureRandom = generatorToUse;
        }

        /**
         * Holds one base 36 token per requested size, each followed by a space, so the printed
         * line ends with a space.
         */
        private StringBuffer result = new StringBuffer();
        
        public void run() { 
            try {
                // Any failure, including a negative size, ends the thread without publishing, and
                // main then sees a null result.
                for(int i = 0; i < seedSizes.length; i++) { 
                    // The seed is only the size number; setSeed adds to the generator's state
                    // rather than replacing it, so output stays random.
                    mySecureRandom.setSeed(seedSizes[i]);
                    // generateSeed returns exactly the requested count of bytes; for example, 16
                    // bytes give a value below 2^128, about 25 base 36 digits.
                    byte [] bytes =  mySecureRandom.generateSeed(seedSizes[i]);
                    /**
                     * make it to be a positive big integer
                     */
                    BigInteger intVal =  new BigInteger(bytes).abs();
                    /**
                     * we encode in base 36 (10 numbers + 26 letters )
                     */
                    result.append(intVal.toString(36));
                    result.append(' ');
                }
            } catch (Throwable t) { 
                // Returning leaves passwordResults null, which main reads as failure and then
                // tries the fallback generator.
                return;
            }
            // The result is published under the lock only while main still waits, so an abandoned
            // worker cannot overwrite a later one.
            synchronized(synchro) { 
                if (shall_I_GoOn ) { 
                    passwordResults = result.toString();
                }
            }
        }
    }

    /**
     * Returns null when the named algorithm or provider cannot be created; an implementation of
     * null or "default" yields a plain SecureRandom. A provider of null or "default" lets any
     * installed provider supply the algorithm.
     */
    private static SecureRandom getSecureRandom(String provider, 
                                         String implementation) { 
        SecureRandom result = null;
        if (implementation != null) { 
            if (implementation.compareToIgnoreCase("default") != 0)  { 
                if ((provider == null) || 
                    (provider.compareToIgnoreCase("default") ==  0)) { 
                    try { 
                        result = SecureRandom.getInstance(implementation);
                    } catch (Exception e) { 
                        result = null;
                    }
                } else {
                    try { 
                        result = SecureRandom.getInstance(implementation, provider);
                    } catch (Exception e) { 
                        result = null;
                    }
                }
                return result;
            }
        }
        return new SecureRandom();
    }

    private static SecureRandom getSecureRandom() { 
        return new SecureRandom();
    }

    public static void main(String[] args) {

        RandomGenaratorThread executorThread = null;
        SecureRandom fastGenerator = null;
        SecureRandom slowGenerator = null; // SHA1PRNG
        boolean jobIsComplete = false;
        long timeout = 0;
        String provider = null;
        String impl = null;

        /**
         * Try the configured generator within a time limit first, and
         * fall back to a generator guaranteed to work if the first one
         * fails or times out.
         */

        /** make timeout configurable */
        try { 
            // The timeout is in milliseconds; zero or an unparsable value falls back to 10
            // seconds.
            String tm_prop = System.getProperty(KEY_GEN_TM_PROP);
            if (tm_prop != null) {
                timeout = Long.parseLong(tm_prop);
            }
        } catch (Exception p) { 
            /* 
             * The parse exception here need not to be benign.
             * We just take default defined above.*/
        }
        if (timeout == 0) {
            timeout = KEY_GENERATION_TM;
        }
        /** make provider and implementation configurable */
        try { 
            provider = System.getProperty(KEY_GEN_PROVIDER_PROP, KEY_GEN_PROVIDER);
        } catch (Exception p) { 
            // benign exception
        }
        try { 
            impl = System.getProperty(KEY_GEN_IMPL_PROP, KEY_GEN_IMPL);
        } catch (Exception p) { 
            // benign exception
        }

        // At least one size is required, otherwise the tool exits with status 1.
        if ((args == null) || (args.length < 1)) {
            System.out.println("wrong number of argument");
            System.out.println("Usage : <seedSize1> [seedSize2] [seedSize3] ...");
            System.exit(1);
        } 
        
        // Every argument must parse as an int or the tool exits before any generation starts.
        seedSizes = new int [args.length];
        for(int i = 0; i < args.length; i++) { 
            try {
               /**
                * The parse exception here need not to be benign 
                */
                seedSizes[i] = Integer.parseInt(args[i]);
            } catch (Exception p) { 
                System.out.println("wrong numeric argument " + args[i]);
                System.exit(1);
            }
        }
        
        /* Let's set the original Generator to be used first */
        fastGenerator = getSecureRandom(provider, impl);
    
        if (fastGenerator == null) { 
            jobIsComplete = false;
        }
    
        /* Now let's set a slow generator (only for the fail safe sake */
        slowGenerator = getSecureRandom("SUN", "SHA1PRNG"); 
        // If the fallback algorithm is missing, the platform default SecureRandom is used so a
        // second attempt is always possible.
        if (slowGenerator == null) { 
            slowGenerator = getSecureRandom();
        }

        /** try to get a strongly secure password */
        if (fastGenerator != null) {
            // The configured generator runs in a daemon thread, so a blocked read cannot keep the
            // JVM from exiting.
            executorThread = new RandomGenaratorThread(fastGenerator);
            // Reset before starting so a non-null value can only come from this worker.
            passwordResults = null;
            executorThread.setDaemon(true);
            shall_I_GoOn = true;
            executorThread.start();
            try {        
                executorThread.join(timeout);
                // Rechecking under the lock covers a worker that published just as the wait
                // expired; otherwise the flag is cleared so its late result is ignored.
                if (executorThread.isAlive()) {
                    /** timeout ocurred (unlikely but after we never know) 
                     */
                    synchronized(synchro) {
                        if (passwordResults == null) { 
                            // first check  again a last time
                            executorThread.interrupt();
                            shall_I_GoOn =false;
                        } else {
                            jobIsComplete = true;
                        }
                    }
                } else { 
                    // The thread ended but may have failed, so completion depends only on whether
                    // a result was published.
                    if (passwordResults != null) {
                        jobIsComplete = true;
                    }
                }            
            } catch (Exception e) {
                /** interrupted while waiting, try the other algorithm */
                try {
                    synchronized(synchro) {
                        shall_I_GoOn =false;
                    }
                    executorThread.interrupt();
                }  catch (Exception ex) { 
                    // ignore
                }            
                jobIsComplete = false;
            }
        }         

        // The fallback thread is waited for with no time limit.
        if (!jobIsComplete) {
            executorThread = new RandomGenaratorThread(slowGenerator);
            passwordResults = null;
            executorThread.setDaemon(true);
            shall_I_GoOn = true;
            executorThread.start();
            try {                    
                executorThread.join();
            }  catch (Exception e) {
                try {
                    executorThread.interrupt();
                } catch (Exception ee) { 
                    // ignore
                }
                passwordResults = null;
            }
        }

        // Exit status 1 with no output means both attempts failed; status 0 prints the
        // space-separated passwords.
        if (passwordResults == null) {
            System.exit(1);
        }

        System.out.println(passwordResults);
        System.exit(0);
    }
}
