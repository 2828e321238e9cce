/*
 * Animates between two matrices by linearly interpolating each of their nine values.
 */
package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

public class MatrixEvaluator implements TypeEvaluator<Matrix> {
    private final float[] startValues = new float[9];
    private final float[] endValues = new float[9];
    private final Matrix matrix = new Matrix();

    @Override // android.animation.TypeEvaluator
    public Matrix evaluate(float elapsed, Matrix startMatrix, Matrix endMatrix) {
        startMatrix.getValues(this.startValues);
        endMatrix.getValues(this.endValues);
        for (int i = 0; i < 9; i++) {
            // e.g. start 1, end 3, elapsed 0.25 gives 1.5; each endValues entry is read before it
            // is overwritten.
            this.endValues[i] = this.startValues[i] + ((this.endValues[i] - this.startValues[i]) * elapsed);
        }
        this.matrix.setValues(this.endValues);
        // The same matrix object comes back on every call, so a caller must copy it to keep a
        // result.
        return this.matrix;
    }
}
