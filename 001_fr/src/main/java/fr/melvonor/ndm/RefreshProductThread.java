/*
 * Runs an endless background loop that sleeps for a configured period and then, if that period is
 * nonzero, asks the ProductManager singleton to poll and discover products. setDelay splits the
 * period into whole 5000 ms sleeps plus a remainder, and run only reads those precomputed fields.
 */
package fr.melvonor.ndm;

public class RefreshProductThread extends Thread {
    private final int MAXWAIT = 5000;
    private boolean continu;
    private static int delay;
    private static int period;
    private int maxWait;
    private int compt;

    public RefreshProductThread(int delay) {
        setDelay(delay);
    }

    @Override
    public void run() {
        while (true) {
            try {
                // waiting till delay / 5000 + delay %  5000
                for (int i = 0; i <= compt; i++) {
                    Thread.sleep(maxWait);
                }
                // Inside run, delay is the static remainder field set by setDelay, not the
                // constructor argument.
                Thread.sleep(delay);

                if (continu) {
                    ProductManager.getInstance().pollAndDiscoverProducts();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void setDelay(int delay) {
        RefreshProductThread.period = delay;
        // A zero period turns polling off, but the loop still sleeps 5000 ms per pass instead of
        // spinning.
        if (delay == 0) {
            this.continu = false;
            this.maxWait = MAXWAIT;
            this.compt = 0;
            RefreshProductThread.delay = 0;
        } else {
            this.continu = true;
            if (delay > MAXWAIT) {
                this.maxWait = MAXWAIT;
                // Minus one because run sleeps compt + 1 times: for 12000 ms, compt is 1, giving
                // two 5000 ms sleeps followed by a 2000 ms remainder.
                this.compt = delay / MAXWAIT - 1;
                RefreshProductThread.delay = delay % MAXWAIT;
            } else {
                this.maxWait = 0;
                this.compt = 0;
                RefreshProductThread.delay = delay;
            }
        }
    }

    public static int getDelay() {
        return period;
    }
}
