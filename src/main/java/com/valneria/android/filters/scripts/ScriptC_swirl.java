/*
 * Java binding for the RenderScript script loaded from the raw resource named "swirl". It has five
 * globals at indices 0 to 4: the input texture, two Float2 values and two plain floats. Each is
 * set through a setter that pushes the value into the script and caches it for the getter.
 * forEach_root checks element type and shape, then runs the root kernel over matching U8_4 input
 * and output allocations. invoke_filter calls the script's filter function with a script and two
 * allocations.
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

public class ScriptC_swirl extends ScriptC {
    private static final String __rs_resource_name = "swirl";
    // Constructor
    public  ScriptC_swirl(RenderScript rs) {
        // Looks the resource up by name in the application's package; a missing resource gives id
        // 0.
        this(rs,
             rs.getApplicationContext().getResources(),
             rs.getApplicationContext().getResources().getIdentifier(
                 __rs_resource_name, "raw",
                 rs.getApplicationContext().getPackageName()));
    }

    public  ScriptC_swirl(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        // U8_4 element used only to check both allocations in forEach_root.
        __U8_4 = Element.U8_4(rs);
    }

    private Element __U8_4;
    private FieldPacker __rs_fp_ALLOCATION;
    private FieldPacker __rs_fp_F32_2;
    private FieldPacker __rs_fp_F32;
    private final static int mExportVarIdx_inTexture = 0;
    private Allocation mExportVar_inTexture;
    public synchronized void set_inTexture(Allocation v) {
        // Allocations are bound directly by index, with no FieldPacker.
        setVar(mExportVarIdx_inTexture, v);
        mExportVar_inTexture = v;
    }

    public Allocation get_inTexture() {
        return mExportVar_inTexture;
    }

    private final static int mExportVarIdx_dim = 1;
    private Float2 mExportVar_dim;
    public synchronized void set_dim(Float2 v) {
        mExportVar_dim = v;
        // Two 32-bit floats fill the 8-byte packer.
        FieldPacker fp = new FieldPacker(8);
        fp.addF32(v);
        setVar(mExportVarIdx_dim, fp);
    }

    public Float2 get_dim() {
        return mExportVar_dim;
    }

    private final static int mExportVarIdx_radius = 2;
    private float mExportVar_radius;
    public synchronized void set_radius(float v) {
        // A single float goes straight to setVar, so no packer is needed.
        setVar(mExportVarIdx_radius, v);
        mExportVar_radius = v;
    }

    public float get_radius() {
        return mExportVar_radius;
    }

    private final static int mExportVarIdx_angle = 3;
    private float mExportVar_angle;
    public synchronized void set_angle(float v) {
        setVar(mExportVarIdx_angle, v);
        mExportVar_angle = v;
    }

    public float get_angle() {
        return mExportVar_angle;
    }

    private final static int mExportVarIdx_center = 4;
    private Float2 mExportVar_center;
    public synchronized void set_center(Float2 v) {
        mExportVar_center = v;
        FieldPacker fp = new FieldPacker(8);
        fp.addF32(v);
        setVar(mExportVarIdx_center, fp);
    }

    public Float2 get_center() {
        return mExportVar_center;
    }

    private final static int mExportForEachIdx_root = 0;
    public void forEach_root(Allocation ain, Allocation aout) {
        // An allocation of either kind whose element is not U8_4 throws before anything is
        // launched.
        if (!ain.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        // check dimensions
        Type ainType = ain.getType();
        Type aoutType = aout.getType();
        // Shapes must match in count, x, y, z, faces and mipmaps, or the launch is refused with an
        // exception.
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
        // Three object handles at four bytes each make the 12-byte argument block for script
        // function 0.
        FieldPacker filter_fp = new FieldPacker(12);
        filter_fp.addObj(s);
        filter_fp.addObj(inputAllocation);
        filter_fp.addObj(outputAllocation);
        invoke(mExportFuncIdx_filter, filter_fp);
    }

}
