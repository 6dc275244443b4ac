/*
 * Copies Main's counter onto its progress bar and note, exiting with status 1 once canceled.
 */
package j2p;

//Update the ProgressBar
class Update
    implements Runnable {

public void run() {
    if (Main.getPbar().isCanceled()) {
      Main.getPbar().close();
      System.exit(1);
    }
    Main.getPbar().setProgress(Main.getCounter());
    Main.getPbar().setNote("Operation is " + getPercent() + "% complete");
  }

  private int getPercent() {
    // Integer division truncates: counter 3 with max 8 gives 37.
    return (Main.getCounter() * 100) / Main.getMax();
  }
}
