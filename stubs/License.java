package unnamed;

// Stand-in for the operator's licence service (the check behind license.isLicensed()):
// this build is never licensed; there is no key and no setting that changes the answer.
public final class License {

    public final boolean isLicensed() {
        return false;
    }
}
