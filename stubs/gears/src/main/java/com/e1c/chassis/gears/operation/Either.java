// Stand-in (stubs/gears): a value that is either a left one or a right one.
package com.e1c.chassis.gears.operation;

public final class Either<L, R> {

    private final L left;
    private final R right;
    private final boolean isLeft;

    private Either(L left, R right, boolean isLeft) {
        this.left = left;
        this.right = right;
        this.isLeft = isLeft;
    }

    public static <L, R> Either<L, R> fromLeft(L left) {
        return new Either<>(left, null, true);
    }

    public static <L, R> Either<L, R> fromRight(R right) {
        return new Either<>(null, right, false);
    }

    public boolean isLeft() {
        return isLeft;
    }

    public L toLeft() {
        if (!isLeft) {
            throw new IllegalStateException("Either holds a right value");
        }
        return left;
    }

    public R toRight() {
        if (isLeft) {
            throw new IllegalStateException("Either holds a left value");
        }
        return right;
    }
}
