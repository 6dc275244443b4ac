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
    Main.getPbar().setNote("Operation is " + getCounter() + "% complete");
  }
  private int counter;

  private int getCounter() {
    counter = Main.getCounter();
    // Multiply before dividing: 37 of 200 gives 18; max must be nonzero.
    counter = (counter * 100) / Main.getMax();
    return counter;
  }
}
