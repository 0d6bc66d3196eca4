package io.branch.nativeExtensions.branch;

public final class R {

    private R() {
    }

    public static final class string {
        public static final int branch_extensionid              = 0x7f0e002d;

        private string(){
        }
    }
}
