/*
 * Plays frame sequences from a Paperdoll. frameRanges holds a first and last frame per sequence,
 * and play selects one sequence and resets its timing. update advances frameIndex once the current
 * frame's duration has passed and applies the loop mode, and getFrame turns the relative index
 * into a Paperdoll frame. play must come after setFrames or setSingleSequence, since it reads
 * frameRanges.
 */
package unnamed;

public final class Animation {
    public Paperdoll data = new Paperdoll();
    public MovingPoint position = new MovingPoint();
    public short[][] frameRanges;
    public byte seqIndex;
    public short frameIndex;
    private long elapsed;
    public short minFrame;
    public short maxFrame;
    public byte direction;
    private byte loopMode;
    private byte loopCount;
    public short startFrame;
    public boolean playing;

    public final void copyFrom(Animation other) {
        data = new Paperdoll();
        data.copyFrom(other.data);
        // Only the outer array is new; its row arrays are still shared with the source.
        if (other.frameRanges != null) {
            frameRanges = new short[other.frameRanges.length][];
            System.arraycopy(other.frameRanges, 0, frameRanges, 0, other.frameRanges.length);
        }
        seqIndex = other.seqIndex;
        frameIndex = other.frameIndex;

        elapsed = other.elapsed;
        minFrame = other.minFrame;
        maxFrame = other.maxFrame;
        direction = other.direction;
        loopMode = other.loopMode;
        loopCount = other.loopCount;
        startFrame = other.startFrame;
        playing = other.playing;
    }

    public final void setFrames(short[][] frames, Paperdoll paperdoll) {
        this.frameRanges = frames;
        this.data = paperdoll;
    }

    public final void setSingleSequence(Paperdoll paperdoll) {
        this.frameRanges = new short[1][];
        this.frameRanges[0] = new short[2];
        this.frameRanges[0][0] = 0;
        // One sequence covering every frame of layer 0: a layer with 12 frames gives the range 0
        // to 11.
        this.frameRanges[0][1] = (short)(paperdoll.layers[0].frames.length - 1);
        this.data = paperdoll;
    }

    public final void play(int sequence, int mode, int count) {
        this.seqIndex = (byte)sequence;
        this.elapsed = 0L;
        this.frameIndex = 0;
        this.minFrame = 0;
        // frameIndex is relative to the sequence's first frame: the range {10, 15} gives maxFrame
        // 5.
        this.maxFrame = (short)(this.frameRanges[this.seqIndex][1] - this.frameRanges[this.seqIndex][0]);
        this.loopMode = (byte)mode;
        this.loopCount = (byte)count;
        this.playing = true;
        this.direction = 1;
        // startFrame is the last frame, which is where a finished one-shot stops.
        this.startFrame = this.maxFrame;
    }

    public final void update(long delta, int layer) {
        if (this.playing) {
            this.elapsed += delta;
            short frame = (short)(this.frameRanges[this.seqIndex][0] + this.frameIndex);
            // A frame advances only once elapsed exceeds its duration; leftover time is dropped,
            // not carried over.
            if (this.elapsed > this.data.layers[layer].frames[frame].duration) {
                this.elapsed = 0L;
                this.frameIndex = (short)(this.frameIndex + this.direction);
                if (this.frameIndex < this.minFrame || this.frameIndex > this.maxFrame) {
                    // Mode 0 leaves the index out of range, 1 stops on startFrame, 2 wraps to the
                    // first frame and 3 reverses direction. Example with maxFrame 4: index 5 flips
                    // direction to -1 and becomes 3.
                    switch (this.loopMode) {

                        case 0:
                            break;

                        case 1:
                            this.frameIndex = this.startFrame;
                            this.playing = false;
                            break;

                        case 2:
                            this.frameIndex = this.minFrame;
                            break;

                        case 3:
                            this.direction = (byte)-this.direction;
                            this.frameIndex = (short)(this.frameIndex + (this.direction << 1));
                            this.frameIndex = (short)Math.max(this.frameIndex, this.minFrame);
                            this.frameIndex = (short)Math.min(this.frameIndex, this.maxFrame);
                            break;
                    }

                    // A positive count stops play after that many range exits; a negative count
                    // such as -1 never does.
                    if (this.loopCount > 0) {
                        this.loopCount--;
                        if (this.loopCount <= 0) {
                            this.loopMode = 0;
                            this.frameIndex = this.startFrame;
                            this.playing = false;
                        }
                    }
                }
            }
        }
    }

    public final int getFrame() {
        // Absolute frame: a range starting at 10 with frameIndex 3 gives 13.
        return this.frameRanges[this.seqIndex][0] + this.frameIndex;
    }

    public final void draw(Painter painter, int x, int y) {
        this.data.draw(painter, 0, getFrame(), x, y, 3, 0);
    }
}
