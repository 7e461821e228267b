/*
 * Java binding for a RenderScript script loaded from the raw resource named "polarpixellate". Each
 * setter writes one script global by its fixed index and also caches the value in a field, so the
 * matching getter returns it without reading back from the script. forEach_root runs the script's
 * root kernel over a pair of four-byte-per-pixel allocations of identical shape. invoke_filter
 * calls the script's filter function with a script and two allocations. Globals set before a
 * kernel launch are the ones that launch sees.
 */
package com.valneria.android.filters.scripts;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.Float2;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;
import android.renderscript.Type;

public class ScriptC_polarpixellate extends ScriptC {
    private static final String __rs_resource_name = "polarpixellate";
    // Constructor
    public  ScriptC_polarpixellate(RenderScript rs) {
        // Resolves the resource id by name under the "raw" type in the application's package;
        // getIdentifier returns 0 when no such resource exists.
        this(rs,
             rs.getApplicationContext().getResources(),
             rs.getApplicationContext().getResources().getIdentifier(
                 __rs_resource_name, "raw",
                 rs.getApplicationContext().getPackageName()));
    }

    public  ScriptC_polarpixellate(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        // Element of four unsigned bytes, kept for the type checks in forEach_root.
        __U8_4 = Element.U8_4(rs);
    }

    private Element __U8_4;
    private FieldPacker __rs_fp_ALLOCATION;
    private FieldPacker __rs_fp_F32_2;
    private final static int mExportVarIdx_inTexture = 0;
    private Allocation mExportVar_inTexture;
    public synchronized void set_inTexture(Allocation v) {
        setVar(mExportVarIdx_inTexture, v);
        mExportVar_inTexture = v;
    }

    public Allocation get_inTexture() {
        return mExportVar_inTexture;
    }

    private final static int mExportVarIdx_center = 1;
    private Float2 mExportVar_center;
    public synchronized void set_center(Float2 v) {
        mExportVar_center = v;
        // A Float2 is two 32-bit floats, so an 8-byte packer holds it exactly.
        FieldPacker fp = new FieldPacker(8);
        fp.addF32(v);
        setVar(mExportVarIdx_center, fp);
    }

    public Float2 get_center() {
        return mExportVar_center;
    }

    private final static int mExportVarIdx_pixelSize = 2;
    private Float2 mExportVar_pixelSize;
    public synchronized void set_pixelSize(Float2 v) {
        mExportVar_pixelSize = v;
        FieldPacker fp = new FieldPacker(8);
        fp.addF32(v);
        setVar(mExportVarIdx_pixelSize, fp);
    }

    public Float2 get_pixelSize() {
        return mExportVar_pixelSize;
    }

    private final static int mExportVarIdx_dim = 3;
    private Float2 mExportVar_dim;
    public synchronized void set_dim(Float2 v) {
        mExportVar_dim = v;
        FieldPacker fp = new FieldPacker(8);
        fp.addF32(v);
        setVar(mExportVarIdx_dim, fp);
    }

    public Float2 get_dim() {
        return mExportVar_dim;
    }

    private final static int mExportForEachIdx_root = 0;
    public void forEach_root(Allocation ain, Allocation aout) {
        // Both allocations must hold U8_4 elements; any other element type throws before the
        // kernel runs.
        if (!ain.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        // check dimensions
        Type ainType = ain.getType();
        Type aoutType = aout.getType();
        // Input and output must match in count, in each dimension, and in faces and mipmaps,
        // because the kernel pairs each input cell with the output cell at the same position.
        if ((ainType.getCount() != aoutType.getCount()) ||
              (ainType.getX() != aoutType.getX()) ||
              (ainType.getY() != aoutType.getY()) ||
              (ainType.getZ() != aoutType.getZ()) ||
              (ainType.hasFaces() != aoutType.hasFaces()) ||
              (ainType.hasMipmaps() != aoutType.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between input and output parameters!");
        }

        forEach(mExportForEachIdx_root, ain, aout, null);
    }

    private final static int mExportFuncIdx_filter = 0;
    public void invoke_filter(Script s, Allocation inputAllocation, Allocation outputAllocation) {
        // Packs the three object handles into 12 bytes, four per handle, and calls script function
        // 0 with them.
        FieldPacker filter_fp = new FieldPacker(12);
        filter_fp.addObj(s);
        filter_fp.addObj(inputAllocation);
        filter_fp.addObj(outputAllocation);
        invoke(mExportFuncIdx_filter, filter_fp);
    }

}
