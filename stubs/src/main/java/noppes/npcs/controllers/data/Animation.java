// Stand-in for CustomNPCs' noppes.npcs.controllers.data.Animation: named frames played in order, looping from a frame or once.
package noppes.npcs.controllers.data;

import java.util.ArrayList;
import java.util.List;

public class Animation {
    public String name;
    public List<Frame> frames = new ArrayList<Frame>();
    public int currentFrame;
    /** Frame to continue from after the last one; -1 plays once. */
    public int loop = -1;
    private int frameTicks;
    private boolean finished;

    public Animation(String name) {
        this.name = name == null ? "" : name;
    }

    public String getName() {
        return this.name;
    }

    public Animation addFrame(Frame frame) {
        if (frame != null) {
            this.frames.add(frame);
        }
        return this;
    }

    public Animation setLoop(int loop) {
        this.loop = loop;
        return this;
    }

    public boolean isFinished() {
        return this.finished || this.frames.isEmpty();
    }

    /** A copy with its own play position over the same frames. */
    public Animation copy() {
        Animation out = new Animation(this.name);
        out.frames = this.frames;
        out.loop = this.loop;
        return out;
    }

    public void increaseTime() {
        if (this.isFinished()) {
            return;
        }
        if (++this.frameTicks < Math.max(1, this.frames.get(this.currentFrame).duration)) {
            return;
        }
        this.frameTicks = 0;
        if (this.currentFrame + 1 < this.frames.size()) {
            ++this.currentFrame;
        } else if (this.loop >= 0 && this.loop < this.frames.size()) {
            this.currentFrame = this.loop;
        } else {
            this.finished = true;
        }
    }
}
