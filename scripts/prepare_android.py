#!/usr/bin/env python3
"""Unpacks the AAR dependencies that Maven copied to target/aars/<scope>/, merges their classes into
target/classes (test scope: target/test-classes) and runs Debian's aapt once over the app's and the
libraries' resources: it writes R.java for every package and the resource apk Robolectric loads."""
import os, re, shutil, subprocess, sys, zipfile

base = sys.argv[1] if len(sys.argv) > 1 else "."
target = os.path.join(base, "target")
framework = "/usr/share/android-framework-res/framework-res.apk"


def unpack(aar, into):
    with zipfile.ZipFile(aar) as z:
        z.extractall(into)


# The old support-library names that uCrop and view-pager-transforms use, and their androidx names
# (what jetifier does for these two libraries).
SUPPORT_TO_ANDROIDX = [
    (b"android/support/annotation/", b"androidx/annotation/"),
    (b"android/support/v4/view/ViewPager", b"androidx/viewpager/widget/ViewPager"),
    (b"android/support/v4/app/Fragment", b"androidx/fragment/app/Fragment"),
    (b"android/support/v4/content/ContextCompat", b"androidx/core/content/ContextCompat"),
    (b"android/support/v7/app/", b"androidx/appcompat/app/"),
    (b"android/support/v7/widget/Toolbar", b"androidx/appcompat/widget/Toolbar"),
]


def jetify(data):
    """Rewrites support-library names in a class file's constant pool."""
    if b"android/support/" not in data:
        return data
    out, pos = bytearray(data[:10]), 10
    count = int.from_bytes(data[8:10], "big")
    index = 1
    while index < count:
        tag = data[pos]
        if tag == 1:
            length = int.from_bytes(data[pos + 1:pos + 3], "big")
            text = data[pos + 3:pos + 3 + length]
            for old, new in SUPPORT_TO_ANDROIDX:
                text = text.replace(old, new)
            out += bytes([1]) + len(text).to_bytes(2, "big") + text
            pos += 3 + length
        else:
            size = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4,
                    19: 2, 20: 2}[tag]
            out += data[pos:pos + 1 + size]
            pos += 1 + size
            index += 1 if tag in (5, 6) else 0
        index += 1
    return bytes(out + data[pos:])


def merge_jar(jar, classes):
    with zipfile.ZipFile(jar) as z:
        for name in z.namelist():
            if name.endswith("/") or name.startswith("META-INF/"):
                continue
            out = os.path.join(classes, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            data = z.read(name)
            with open(out, "wb") as f:
                f.write(jetify(data) if name.endswith(".class") else data)


def rewrite_for_aapt1(res):
    """Debian's aapt is aapt1: rewrite the AAPT2-only syntax that AAR resources use."""
    for folder, _, files in os.walk(res):
        kind = os.path.basename(folder)
        for name in files:
            if not name.endswith(".xml"):
                continue
            path = os.path.join(folder, name)
            with open(path, encoding="utf-8") as f:
                text = f.read()
            new = text
            if kind.startswith("values"):
                new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', new)
                new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
            elif kind.startswith("layout"):
                new = new.replace('"@id/', '"@+id/').replace("android.support.v7.widget.Toolbar",
                                                              "androidx.appcompat.widget.Toolbar")
            if new != text:
                with open(path, "w", encoding="utf-8") as f:
                    f.write(new)


res_dirs, packages = [], []
for scope, classes in (("compile", "classes"), ("test", "test-classes")):
    folder = os.path.join(target, "aars", scope)
    if not os.path.isdir(folder):
        continue
    for aar in sorted(os.listdir(folder)):
        if not aar.endswith(".aar"):
            continue
        into = os.path.join(target, "aar-unpacked", aar[:-4])
        shutil.rmtree(into, ignore_errors=True)
        unpack(os.path.join(folder, aar), into)
        out = os.path.join(target, classes)
        os.makedirs(out, exist_ok=True)
        jars = [os.path.join(into, "classes.jar")]
        libs = os.path.join(into, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
        for jar in jars:
            if os.path.isfile(jar):
                merge_jar(jar, out)
        if scope != "compile":
            continue
        res = os.path.join(into, "res")
        if os.path.isdir(res) and os.listdir(res):
            rewrite_for_aapt1(res)
            res_dirs.append(res)
        with open(os.path.join(into, "AndroidManifest.xml"), encoding="utf-8") as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        if package not in packages:
            packages.append(package)

gen = os.path.join(target, "generated-sources", "r")
os.makedirs(gen, exist_ok=True)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
       "-M", os.path.join(base, "src/main/AndroidManifest.xml"), "-I", framework,
       "-S", os.path.join(base, "src/main/res")]
for res in res_dirs:
    cmd += ["-S", res]
if os.path.isdir(os.path.join(base, "src/main/assets")):
    cmd += ["-A", os.path.join(base, "src/main/assets")]
cmd += ["--extra-packages", ":".join(packages), "-J", gen, "-F", os.path.join(target, "resources.ap_")]
subprocess.run(cmd, check=True)
